/*
 * Converts dip to pixels and reports external-storage sizes in gigabytes with two decimals.
 */
package com.selnevo.app20.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

/**
 * 尺寸换算和存储空间
 */
public class Utils {

	/** dip 转为像素 */
	public static int DipToPixels(Context context, int dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// plus 0.5 gives 5 pixels.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 外部存储总容量, 如 "12.50G" */
	public static String getAllSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
	}

	/** 外部存储可用容量 */
	public static String getAvailaleSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
	}

	/** 文件大小 (字节), 不存在时为 0 */
	public static long getFileSize(File file) {
		return file.exists() ? file.length() : 0;
	}

	private static String formatSize(long size) {
		// Divides the bytes by 1024 three times, so 13421772800 bytes prints as 12.50G. Locale.US
		// keeps the decimal point a dot whatever the device locale.
		return String.format(Locale.US, "%.2fG", size / 1024f / 1024f / 1024f);
	}
}
