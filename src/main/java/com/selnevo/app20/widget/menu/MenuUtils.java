package com.selnevo.app20.widget.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selnevo.app20.R;
import com.selnevo.app20.widget.actionview.ActionItem;
import com.selnevo.app20.widget.actionview.QuickAction;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;

/**
 * 分享菜单和登录菜单
 */
public class MenuUtils {

	private static MenuUtils instance;

	/** Weibo share results come back through this (BoardActivity, NewsViewNativeActivity, PictureReadActivity) */
	public IWeiboShareAPI mWeiboShareAPI = new WeiboShareAPI();

	public static MenuUtils getinstenes() {
		if (instance == null) {
			instance = new MenuUtils();
		}
		return instance;
	}

	/**
	 * 分享：the share row hands title, link and picture to the platform's share chooser; the 微博 row
	 * sends them to Weibo, whose result comes back to the screen's onResponse.
	 */
	public void initPopuWindows(final Activity activity, final String title,
			final String link, final String picture, View anchor, Handler handler) {
		showPopu(activity, anchor, new int[] { R.string.menu_share, R.string.menu_weibo }, new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == R.string.menu_weibo) {
					mWeiboShareAPI.sendRequest(activity, title, link, picture);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, title + " " + link
						+ (TextUtils.isEmpty(picture) ? "" : "\n" + picture));
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.menu_share)));
			}
		});
	}

	/**
	 * 登录：the comment service offers no sign-in on this host, so the login row only says so.
	 */
	public void initLoginPopuWindows(final Activity activity, View anchor) {
		showPopu(activity, anchor, new int[] { R.string.login_now }, new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				Toast.makeText(activity, R.string.menu_login_unavailable, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showPopu(Activity activity, View anchor, int[] labels,
			QuickAction.OnActionItemClickListener listener) {
		QuickAction popu = new QuickAction(activity);
		for (int label : labels) {
			popu.addActionItem(new ActionItem(label, activity.getString(label), null));
		}
		popu.setOnActionItemClickListener(listener);
		// Callers pass findViewById(R.id.new_content); a screen without that view anchors to its window.
		popu.show(anchor != null ? anchor : activity.getWindow().getDecorView());
	}
}
