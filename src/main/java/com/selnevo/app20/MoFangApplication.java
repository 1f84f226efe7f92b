/*
 * Sets up process-wide state once at startup and exposes it through static fields: the app
 * instance, comment SDK, tracker, screen size, tab resources and download folders. These statics
 * stay null or empty until onCreate has run. One SharedPreferences file, "mofang", holds the
 * launch count, the last scan and the search history, stored as a JSON array string.
 */
package com.selnevo.app20;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.Tracker;
import com.mofang.utils.Utils;
import com.selnevo.app20.db.DBManager;
import com.sohu.cyan.android.sdk.api.CyanSdk;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用: 全局对象、数据库、启动次数、搜索和扫描历史
 */
public class MoFangApplication extends Application {
	public static MoFangApplication application;
	public static CyanSdk cyanSdk;
	/** 正在评论的专题 id, 评论成功后通知服务器 */
	public static String commentId;
	// 推送绑定的信息
	public static String userId, channerId, requestId, appId;
	/** 本次运行是否已检查过版本 */
	public static boolean isCheck = false;
	/** 类型 -> {底部图标, 选中的图标, 文字} */
	public static HashMap<String, Integer[]> bottomPicMap = new HashMap<String, Integer[]>();
	public static int screenwidth, screenheight;
	private static Tracker mGaTracker;

	public DBManager manager;
	/** 保存启动次数 "setuptime", 也存搜索和扫描历史 */
	public SharedPreferences setupTime;

	@Override
	public void onCreate() {
		super.onCreate();
		// This static handle lets other code reach the database without a Context, as in
		// MoFangApplication.application.manager.
		application = this;
		mGaTracker = new Tracker();
		cyanSdk = CyanSdk.getInstance(this);
		manager = new DBManager(this);
		setupTime = getSharedPreferences("mofang", MODE_PRIVATE);
		// Launch counter: the stored count, 0 on the first run, is written back plus one, so the
		// first launch stores 1. commit writes synchronously.
		setupTime.edit().putInt("setuptime", setupTime.getInt("setuptime", 0) + 1).commit();
		screenwidth = getResources().getDisplayMetrics().widthPixels;
		screenheight = getResources().getDisplayMetrics().heightPixels;

		bottomPicMap.put("1", new Integer[] { R.drawable.bottom_icon_1, R.drawable.bottom_icon_1_down, R.string.bottom_text_1 });
		bottomPicMap.put("2", new Integer[] { R.drawable.bottom_icon_2, R.drawable.bottom_icon_2_down, R.string.bottom_text_2 });
		bottomPicMap.put("4", new Integer[] { R.drawable.bottom_icon_4, R.drawable.bottom_icon_4_down, R.string.bottom_text_4 });
		bottomPicMap.put("6", new Integer[] { R.drawable.bottom_icon_6, R.drawable.bottom_icon_6_down, R.string.bottom_text_6 });
		bottomPicMap.put("10", new Integer[] { R.drawable.bottom_icon_10, R.drawable.bottom_icon_10_down, R.string.bottom_text_10 });
		bottomPicMap.put("11", new Integer[] { R.drawable.bottom_icon_11, R.drawable.bottom_icon_11_down, R.string.bottom_text_11 });
		bottomPicMap.put("101", new Integer[] { R.drawable.bottom_icon_101, R.drawable.bottom_icon_101_down, R.string.bottom_text_101 });

		// 下载目录, 不存在时创建
		File base = getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used instead.
		if (base == null)
			base = getFilesDir();
		Constant.DOWNLOAD_PIC_PATH = makeDir(base, "pic");
		Constant.DOWNLOAD_MEDIA_PATH = makeDir(base, "media");
		Constant.DOWNLOAD_PACKAGE_PATH = makeDir(base, "package");
	}

	/**
	 * The result of mkdirs is ignored. The returned absolute path has no trailing separator, so
	 * callers append File.separator themselves.
	 */
	private static String makeDir(File base, String name) {
		File dir = new File(base, name);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static Tracker getGaTracker() {
		return mGaTracker;
	}

	/** 启动浮动图标服务 */
	public static void startIconService() {
		Utils.startFloatADService(application);
	}

	/** 最近一次扫描 (时间加地址) */
	public String getSaoHis() {
		return setupTime.getString("sao_his", "");
	}

	public void setSaoHisSp(String his) {
		setupTime.edit().putString("sao_his", his).commit();
	}

	/** 搜索历史, 最新的在前, 不重复 */
	public ArrayList<String> getSearchHistory() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// A missing key reads as "[]" and gives an empty list; on a JSON error the list keeps
			// whatever was read before it.
			JSONArray array = new JSONArray(setupTime.getString("search_his", "[]"));
			for (int i = 0; i < array.length(); i++)
				list.add(array.getString(i));
		} catch (JSONException e) {
		}
		return list;
	}

	public void addSearchHistory(String kw) {
		ArrayList<String> list = getSearchHistory();
		// Removing an equal entry first keeps the keywords unique: with ["a","b"], adding "b"
		// stores ["b","a"].
		list.remove(kw);
		list.add(0, kw);
		setupTime.edit().putString("search_his", new JSONArray(list).toString()).commit();
	}

	public void clearnSearchHis() {
		// Once the key is gone, getSearchHistory falls back to "[]" and returns an empty list.
		setupTime.edit().remove("search_his").commit();
	}
}
