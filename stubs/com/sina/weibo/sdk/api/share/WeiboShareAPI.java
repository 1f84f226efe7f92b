/*
 * Stand-in for the Weibo share SDK (no Weibo client on this host): a plain IWeiboShareAPI.
 * A share result arrives as the int extra ERR_CODE of the intent that reopens the screen;
 * an intent without it is not a share result and is ignored. A share is answered as the Weibo
 * client answers it when nobody is signed in to Weibo, as on this host: "failed" (errCode 2).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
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

	@Override
	public void sendRequest(Activity activity, String text, String link, String picture) {
		// The client reopens the calling screen (onNewIntent) with the result; signed out, it fails.
		activity.startActivity(new Intent(activity, activity.getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(ERR_CODE, 2));
	}
}
