package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK (it cannot be had; nothing is reported): the page and
 * session calls the app makes, doing nothing.
 */
public class MobclickAgent {

	public static void openActivityDurationTrack(boolean enabled) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
