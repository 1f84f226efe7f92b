/*
 * Stand-in for the Weibo share SDK (no Weibo client on this host): the result of a share,
 * as handed to IWeiboHandler.Response.onResponse.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	/** 0 success, 1 cancelled, 2 failed (as the app's onResponse reads it) */
	public int errCode;
}
