package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the push SDK's receiver base (the SDK cannot be had). Every push event arrives as a
 * broadcast of ACTION whose "method" extra names the callback; the other extras carry its
 * arguments. PushManager sends its bind result this way, and a test can send a bind, an unbind or
 * a notification click with "title", "description" and "custom_content" (JSON). Nothing here sends
 * messages or tag results, so those callbacks are never called.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.baidu.frontia.api.PUSH_EVENT";
	public static final String EXTRA_METHOD = "method";

	public static final String METHOD_BIND = "bind";
	public static final String METHOD_UNBIND = "unbind";
	public static final String METHOD_NOTIFICATION_CLICKED = "notification_clicked";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(EXTRA_METHOD);
		int errorCode = intent.getIntExtra("error_code", 0);
		String requestId = intent.getStringExtra("request_id");
		if (METHOD_BIND.equals(method)) {
			onBind(context, errorCode, intent.getStringExtra("app_id"),
					intent.getStringExtra("user_id"),
					intent.getStringExtra("channel_id"), requestId);
		} else if (METHOD_UNBIND.equals(method)) {
			onUnbind(context, errorCode, requestId);
		} else if (METHOD_NOTIFICATION_CLICKED.equals(method)) {
			onNotificationClicked(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"),
					intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title,
			String description, String customContentString);

	public abstract void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode,
			List<String> tags, String requestId);
}
