/*
 * Holds one ad request as an immutable value: the constructor sets every field once, and only
 * getters read them.
 */
package cn.melvono.vip.feng.vo;

import android.content.Context;

/**
 * 一次广告请求：地址、广告类型、已有条数（翻页用）和解析器
 */
public class RequestVo {

	private Context mContext;
	private String mRequestUrl;
	private int mAdsType;
	private int mItemNum;
	private DataParser mDataParser;

	/**
	 * Arguments are stored as given, with no checks.
	 */
	public RequestVo(Context context, String requestUrl, int adsType,
			int itemNum, DataParser dataParser) {
		mContext = context;
		mRequestUrl = requestUrl;
		mAdsType = adsType;
		mItemNum = itemNum;
		mDataParser = dataParser;
	}

	public Context getContext() {
		return mContext;
	}

	public String getRequestUrl() {
		return mRequestUrl;
	}

	public int getAdsType() {
		return mAdsType;
	}

	public int getItemNum() {
		return mItemNum;
	}

	public DataParser getDataParser() {
		return mDataParser;
	}
}
