/*
 * Reads device and network identifiers from Android system services. Each getter runs nullable
 * platform values through notNull, so callers get "" rather than null. getDeviceId prefers the
 * IMEI and falls back to the ANDROID_ID.
 */
package cn.melvono.vip.feng.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息。The caller URL-encodes the values into request URLs, so none is ever null: a service
 * that answers null or refuses gives "".
 */
public class DeviceInfo {

	private Context mContext;

	public DeviceInfo(Context context) {
		mContext = context;
	}

	/** ANDROID_ID */
	public String getUid() {
		return notNull(Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID));
	}

	/** IMEI，拿不到时用 uid */
	public String getDeviceId() {
		String imei = getImei();
		// An empty IMEI, as happens with no telephony service or no permission, means the
		// ANDROID_ID is returned instead.
		return imei.length() > 0 ? imei : getUid();
	}

	public String getImei() {
		// Any exception becomes "", such as a SecurityException without the phone-state
		// permission, or a NullPointerException when there is no telephony service.
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			return notNull(tm.getDeviceId());
		} catch (Exception e) {
			// 没有电话服务或没有权限
			return "";
		}
	}

	public String getWifiMac() {
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// A null WifiManager or null connection info both give "".
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? "" : notNull(info.getMacAddress());
	}

	public String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** "wifi" 或 "mobile"，没有连网时为 "" */
	public String getNetType(Context context) {
		// Uses the context passed in, not the stored mContext.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, gives ""; any other connected type than
		// Wi-Fi counts as "mobile".
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** 运营商代码 (MCC+MNC) */
	public String getOperators(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : notNull(tm.getSimOperator());
	}

	/** 机型（可能含空格） */
	public String getPhoneModel() {
		return notNull(Build.MODEL);
	}

	private static String notNull(String value) {
		return value == null ? "" : value;
	}
}
