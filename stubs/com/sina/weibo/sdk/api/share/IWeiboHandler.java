/*
 * Stand-in for the Weibo share SDK (no Weibo client on this host): the callback a screen
 * implements to hear share results.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
