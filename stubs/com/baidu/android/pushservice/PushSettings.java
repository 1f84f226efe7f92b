package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the push SDK's settings (the SDK cannot be had): keeps the debug flag.
 */
public class PushSettings {

	public static boolean debugMode;

	public static void enableDebugMode(Context context, boolean debug) {
		debugMode = debug;
	}
}
