/*
 * Stand-in for the comment service SDK: its view helper.
 */
package com.sohu.cyan.android.sdk.util;

import android.content.Context;

public class WidgetUtil {

	/** dp to pixels at the screen's density */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
