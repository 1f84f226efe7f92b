package cn.melvono.vip.feng.dao.util;

/**
 * 积分墙结果回调
 */
public interface DevListener {

	/**
	 * @param currency 得到的积分
	 */
	public void onDevSucceed(int currency);

	public void onDevFailed(String error);
}
