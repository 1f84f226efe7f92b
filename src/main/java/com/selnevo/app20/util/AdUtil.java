/*
 * Wraps the ad SDK's AdsManager for one Activity. Each constructor gets the manager for that
 * Activity, initializes it with the key from R.string.mf_mmy_sdk and fixed settings, enables the
 * points wall and score prompts, and registers devListener. showOffer opens the points wall, and
 * addBanner loads interactive ads into the given layout.
 */
package com.selnevo.app20.util;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.melvono.vip.feng.dao.util.DevListener;
import cn.melvono.vip.feng.dao.util.LoadAdsStatusInterface;
import cn.melvono.vip.feng.ui.AdsManager;

import com.selnevo.app20.R;

public class AdUtil {

	LinearLayout adGroup;
	Activity context;
	private AdsManager adsManage;

	/**
	 * Only this constructor sets adGroup, the container that addBanner loads ads into.
	 */
	public AdUtil(LinearLayout ad, Activity activity) {
		this.adGroup = ad;
		this.context = activity;
		adsManage = AdsManager.getAdsManager(context);
		adsManage.init(activity.getString(R.string.mf_mmy_sdk),
				"muamyi", "金币", (float) 1.00, 100);
		// devListener is already assigned at this point, because field initializers run before the
		// constructor body.
		adsManage.setOnDevListener(devListener).setTestMode(false)
				.setOpenIntegralWall(true)// 是否开启积分墙
				.setScoreRemind(true);// 是否开启弹窗
	}

	public AdUtil(Activity activity) {
		this.context = activity;
		adsManage = AdsManager.getAdsManager(context);
		adsManage.init(activity.getString(R.string.mf_mmy_sdk),
				"muamyi", "金币", (float) 1.00, 100);
		adsManage.setOnDevListener(devListener).setTestMode(false)
				.setOpenIntegralWall(true)// 是否开启积分墙
				.setScoreRemind(true);// 是否开启弹窗
	}

	public void initAd() {
		
	}
	public void showOffer(){
		adsManage.setPointsWallName("下载支持");// 积分墙的名字
		adsManage.setPointsWallSkin("green");// 积分墙的皮肤
		adsManage.loadPointsWall();
	}
	
	/**
	 * Returns this so the call can be chained after construction, and ignores both load success
	 * and load failure.
	 */
	public  AdUtil addBanner() {
		adsManage.loadInteractiveAds(context, adGroup,
				new LoadAdsStatusInterface() {

					@Override
					public void loadAdsSuccess(Object arg0) {
						

					}

					@Override
					public void loadAdsFail() {
					}
				});
		return this;
	}

	public void addPoster(){
	}
	
	/**
	 * Shows the SDK's success or failure callback value as a long toast in the Activity.
	 */
	DevListener devListener = new DevListener() {

		@Override
		public void onDevSucceed(int currency) {
			Toast.makeText(context,
					"onDevSucceed:" + currency, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onDevFailed(String error) {
			Toast.makeText(context,
					"onDevFail:" + error, Toast.LENGTH_LONG).show();
		}
	};

	public Object createNative(String id, Context context) {
		return null;
	}

}
