package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the push SDK (it cannot be had; no push server here). startWork binds this device
 * with ids generated once a process and reports the bind to the app's receiver (a broadcast of
 * FrontiaPushMessageReceiver.ACTION to the app's own package); setTags keeps the tags in
 * {@link #tags}.
 */
public class PushManager {

	/** Tags set on this device so far */
	public static final List<String> tags = new ArrayList<String>();

	private static final Random sRandom = new Random();
	private static String sAppId;
	private static String sUserId;
	private static String sChannelId;
	private static boolean sEnabled;

	public static void startWork(Context context, int loginType, String apiKey) {
		if (sUserId == null) {
			sAppId = String.valueOf(1000000 + sRandom.nextInt(9000000));
			sUserId = String.valueOf(sRandom.nextLong() & Long.MAX_VALUE);
			sChannelId = String.valueOf(sRandom.nextLong() & Long.MAX_VALUE);
		}
		sEnabled = true;
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, FrontiaPushMessageReceiver.METHOD_BIND);
		intent.putExtra("error_code", 0);
		intent.putExtra("request_id", Long.toHexString(sRandom.nextLong()));
		intent.putExtra("app_id", sAppId);
		intent.putExtra("user_id", sUserId);
		intent.putExtra("channel_id", sChannelId);
		context.sendBroadcast(intent);
	}

	public static void setTags(Context context, List<String> newTags) {
		for (String tag : newTags) {
			if (!tags.contains(tag)) {
				tags.add(tag);
			}
		}
	}

	public static boolean isPushEnabled(Context context) {
		return sEnabled;
	}

	public static void resumeWork(Context context) {
		sEnabled = true;
	}
}
