/*
 * Stand-in for the Weibo share SDK (no Weibo client on this host): the share API the app
 * holds in MenuUtils.mWeiboShareAPI.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	/** Reads a share result carried by the intent and hands it to the response. */
	void handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

	/** Sends a share of the text, link and picture to the Weibo client, which answers by reopening the activity. */
	void sendRequest(Activity activity, String text, String link, String picture);
}
