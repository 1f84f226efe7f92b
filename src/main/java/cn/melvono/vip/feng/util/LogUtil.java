/*
 * Error-logs an exception with its trace; a null message logs as "null".
 */
package cn.melvono.vip.feng.util;

import android.util.Log;

public class LogUtil {

	public static void logException(String tag, Exception e) {
		Log.e(tag, String.valueOf(e.getMessage()), e);
	}
}
