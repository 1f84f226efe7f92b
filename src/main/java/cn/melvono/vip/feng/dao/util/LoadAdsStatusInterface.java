/*
 * Ad-load callback: success passes the ads as an untyped Object; failure carries no details.
 */
package cn.melvono.vip.feng.dao.util;

/**
 * 广告加载结果回调
 */
public interface LoadAdsStatusInterface {

	public void loadAdsSuccess(Object ads);

	public void loadAdsFail();
}
