/*
 * Keeps one instance per process, built from the first context passed in. init only stores its
 * values, and the set methods return this without changing anything. Both ad loads report failure:
 * the points wall sends "no ad" to the DevListener if one is set, and interactive ads call
 * loadAdsFail.
 */
package cn.melvono.vip.feng.ui;

import android.content.Context;
import android.view.ViewGroup;

import cn.melvono.vip.feng.dao.util.DevListener;
import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.util.DeviceInfo;

/**
 * Stand-in for the ad SDK's display part (an ad service, not rebuilt here): it keeps init's
 * values, hands out the real DeviceInfo, and every ad load reports "no ad".
 */
public class AdsManager {

	private static AdsManager instance;

	private DeviceInfo mDevDevice;
	private DevListener mDevListener;
	private String mAppKey, mChannel, mCurrencyName;
	private float mCurrencyRate;
	private int mPoints;

	private AdsManager(Context context) {
		mDevDevice = new DeviceInfo(context.getApplicationContext());
	}

	/** 每个进程一个 */
	public static AdsManager getAdsManager(Context context) {
		if (instance == null) {
			instance = new AdsManager(context);
		}
		return instance;
	}

	/** 保存应用的广告设置 */
	public void init(String appKey, String channel, String currencyName,
			float currencyRate, int points) {
		mAppKey = appKey;
		mChannel = channel;
		mCurrencyName = currencyName;
		mCurrencyRate = currencyRate;
		mPoints = points;
	}

	public AdsManager setOnDevListener(DevListener listener) {
		mDevListener = listener;
		return this;
	}

	public AdsManager setTestMode(boolean testMode) {
		return this;
	}

	public AdsManager setOpenIntegralWall(boolean open) {
		return this;
	}

	public AdsManager setScoreRemind(boolean remind) {
		return this;
	}

	public AdsManager setPointsWallName(String name) {
		return this;
	}

	public AdsManager setPointsWallSkin(String skin) {
		return this;
	}

	public DeviceInfo getDevDevice() {
		return mDevDevice;
	}

	/** 积分墙：没有广告 */
	public void loadPointsWall() {
		if (mDevListener != null) {
			mDevListener.onDevFailed("no ad");
		}
	}

	/** 插屏/横幅：没有广告，group 保持原样 */
	public void loadInteractiveAds(Context context, ViewGroup group,
			LoadAdsStatusInterface listener) {
		listener.loadAdsFail();
	}
}
