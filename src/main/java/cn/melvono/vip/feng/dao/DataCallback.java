package cn.melvono.vip.feng.dao;

/**
 * 请求结果回调
 */
public interface DataCallback {

	/**
	 * @param content 返回的内容
	 * @param isSuccess 请求是否成功
	 */
	public void processDataSuccess(String content, boolean isSuccess);

	public void processDataFail();
}
