/*
 * Reports whether the Wi-Fi network is currently connected, ignoring every other network type.
 */
package com.selnevo.app20.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/** 是否连着 WiFi */
	public static boolean isWiFiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null when the device has no Wi-Fi, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
