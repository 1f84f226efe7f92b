package cn.melvono.vip.feng.ui;

import android.content.Context;
import android.view.ViewGroup;

import cn.melvono.vip.feng.dao.util.DevListener;
import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.util.DeviceInfo;

/**
 * Stand-in for the ad SDK's display part (an ad service, not rebuilt here): it keeps the settings
 * it is given, hands out the real DeviceInfo, and every ad load reports "no ad".
 */
public class AdsManager {

	private static AdsManager instance;

	private DeviceInfo mDevDevice;
	private DevListener mDevListener;

	private String mAppKey;
	private String mChannel;
	private String mCurrencyName;
	private float mCurrencyRate;
	private int mPoints;
	private boolean mTestMode;
	private boolean mOpenIntegralWall;
	private boolean mScoreRemind;
	private String mPointsWallName;
	private String mPointsWallSkin;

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
		mTestMode = testMode;
		return this;
	}

	public AdsManager setOpenIntegralWall(boolean open) {
		mOpenIntegralWall = open;
		return this;
	}

	public AdsManager setScoreRemind(boolean remind) {
		mScoreRemind = remind;
		return this;
	}

	public AdsManager setPointsWallName(String name) {
		mPointsWallName = name;
		return this;
	}

	public AdsManager setPointsWallSkin(String skin) {
		mPointsWallSkin = skin;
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
