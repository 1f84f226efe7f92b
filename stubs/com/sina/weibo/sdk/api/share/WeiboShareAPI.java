/*
 * Stand-in for the Weibo share SDK (no Weibo client on this host): a plain IWeiboShareAPI.
 * A share result arrives as the int extra ERR_CODE of the intent that reopens the screen;
 * an intent without it is not a share result and is ignored.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public class WeiboShareAPI implements IWeiboShareAPI {

	public static final String ERR_CODE = "weibo_errcode";

	@Override
	public void handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		if (intent != null && intent.hasExtra(ERR_CODE)) {
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(ERR_CODE, 0);
			response.onResponse(resp);
		}
	}
}
