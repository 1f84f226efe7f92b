package com.mofang.utils;

import android.content.Context;

/**
 * Stand-in for the floating ad icon library (it cannot be had; no icon is drawn): only records
 * whether the float service runs.
 */
public class Utils {
	/** Whether the float ad service has been started and not closed */
	public static boolean floatADServiceRunning;

	public static void startFloatADService(Context context) {
		floatADServiceRunning = true;
	}

	public static void closeFloatADService() {
		floatADServiceRunning = false;
	}
}
