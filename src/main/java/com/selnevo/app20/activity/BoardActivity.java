/*
 * A two-sided sliding-menu home screen whose bottom tab bar is built only after a TopicTask
 * reports back: the listener stores the topics in the application manager, then initBottom adds
 * one hidden ContentFragment and one tab per shown DIYItem. A tab click shows its fragment, swaps
 * every tab icon and sends the tab's type as a local SHOW_COUNT_STRING broadcast. A local receiver
 * registered in onCreate and removed in onDestroy lets other screens set the title and close the
 * left menu. The field t holds whichever fragment transaction is being built, and each path begins
 * a new one before using it. Back pressed twice within three seconds opens QuitActivity.
 */
package com.selnevo.app20.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.entity.DIYItem;
import com.selnevo.app20.entity.Topic;
import com.selnevo.app20.fragment.ContentFragment;
import com.selnevo.app20.fragment.LeftMenuFragment;
import com.selnevo.app20.fragment.RightMenuFragment;
import com.selnevo.app20.reciver.DownloadReciver;
import com.selnevo.app20.task.TopicTask;
import com.selnevo.app20.util.AdUtil;
import com.selnevo.app20.widget.menu.MenuUtils;
import com.selnevo.app20.widget.myslidingmenu.SlidingFragmentActivity;
import com.selnevo.app20.widget.myslidingmenu.SlidingMenu;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BoardActivity extends SlidingFragmentActivity implements
		IWeiboHandler.Response {
	/**
	 * The left menu is the behind view and the right menu is the secondary menu; the two header
	 * buttons and the receiver open and close them.
	 */
	protected SlidingMenu mSlidingMenu;
	protected LeftMenuFragment mLeftMenuFragment;
	protected RightMenuFragment mRightMenuFragment;
	LinearLayout mBottomLayout;
	TextView mTitleTextView;
	public static final String SHOW_COUNT_STRING = "show_count_string";
	TopicTask mTopicTask;

	ContentFragment[] mContentFragments;

	/**
	 * Reassigned by onCreate, initBottom and every tab click, each of which begins a fresh
	 * transaction here and commits it.
	 */
	FragmentTransaction t;

	/**
	 * Time of the last Back press that showed the toast, in milliseconds; starting at 0 makes the
	 * first press always land in the toast branch.
	 */
	long clickTime = 0;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo SDK delivers a share result as a new intent; passing this as the handler
		// routes it to onResponse below.
		MenuUtils.getinstenes().mWeiboShareAPI
				.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		AdUtil adUtil = new AdUtil(this);
		adUtil.initAd();

		// 滑动
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(2);
		// Leaves a sixth of the screen width uncovered when a menu is open, e.g. 180 px on a 1080
		// px wide display.
		mSlidingMenu.setBehindOffset(getWindowManager().getDefaultDisplay()
				.getWidth() / 6);
		mSlidingMenu.setFadeEnabled(true);
		mSlidingMenu.setFadeDegree(0.4f);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setTouchModeAbove(1);
		// The three layouts must be set before the transaction below, because its target
		// containers menu_frame and right_frame come from them.
		setContentView(R.layout.main_layout);
		setBehindContentView(R.layout.left_menu_frame);
		mSlidingMenu.setSecondaryMenu(R.layout.right_menu_frame);

		mLeftMenuFragment = LeftMenuFragment.newInstance(new Bundle());
		mRightMenuFragment = RightMenuFragment.newInstance(new Bundle());
		t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.menu_frame, mLeftMenuFragment);
		t.replace(R.id.right_frame, mRightMenuFragment);
		// Unlike commit, this does not throw if the activity state has already been saved.
		t.commitAllowingStateLoss();
		mBottomLayout = (LinearLayout) findViewById(R.id.main_bottom);
		mTitleTextView = (TextView) findViewById(R.id.title_text);

		findViewById(R.id.left_menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (mSlidingMenu.isMenuShowing()) {
							mSlidingMenu.toggle();
						} else {
							mSlidingMenu.showMenu(true);
						}
					}
				});

		findViewById(R.id.right_menu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (mSlidingMenu.isSecondaryMenuShowing()) {
							mSlidingMenu.toggle();
						} else {
							mSlidingMenu.showSecondaryMenu(true);
						}
					}
				});

		// The task's result reaches listener, which builds the bottom tabs, so the tab bar stays
		// empty until the task reports back.
		mTopicTask = new TopicTask(listener, this);
		mTopicTask.execute(new String[] { getString(R.string.topic_id),
				getString(R.string.diy_item_name), "1" });
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter(LeftMenuFragment.SHOW_CONTENT_STRING));

		PushSettings.enableDebugMode(this, true);

		PushManager.startWork(this, 0,
				getString(R.string.baidu_api_key));

		MoFangApplication.getGaTracker().set("&cd", "首页");
		// 当设置次数为5的整数倍且连接WiFi时，检查版本
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A missing count reads as 0, and 0 % 5 is 0, so it qualifies. isCheck is set only after
		// the broadcast is sent, so without Wi-Fi the check is tried again on the next onCreate.
		if ((MoFangApplication.application.setupTime.getInt("setuptime", 0) % 5 == 0)
				&& (MoFangApplication.isCheck == false)) {
			if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
				DownloadReciver.sendCheckVersionBoard(this);
				MoFangApplication.isCheck = true;
			}
		}
		
		// 启动次数大于10时启动图标服务
		if (MoFangApplication.application.setupTime.getInt("setuptime", 0) > 10) {
			MoFangApplication.startIconService();
		}
	}

	/**
	 * An intent may carry both extras; the close extra toggles only when the left menu is already
	 * open and its value is true.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("classes")) {
				mTitleTextView.setText(intent.getStringExtra("classes"));
			}
			if (intent.hasExtra("close")) {
				if (mSlidingMenu.isMenuShowing()) {
					if (intent.getBooleanExtra("close", true)) {
						mSlidingMenu.toggle();
					}
				}
			}
		}
	};

	/**
	 * Paired with MobclickAgent.onPause in onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the receiver registration and the task start made in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		mTopicTask.cancel(false);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	protected void onStart() {
		super.onStart();
		// GA
		MoFangApplication.getGaTracker()
				.send(MapBuilder.createAppView().build());
	};

	/**
	 * Sent on every tab click and once for the first tab after the bar is built; the type string
	 * travels in the "count" extra.
	 */
	private void sendTypeBroad(String type) {
		Intent i = new Intent(SHOW_COUNT_STRING);
		i.putExtra("count", type);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}

	private void initBottom() {
		// The array is sized to all items, including hidden ones, so when some are hidden the
		// slots past the shown count stay null; only indices below the tab count are ever read.
		ArrayList<DIYItem> items = DIYItem.parseItemList(this, "content_item",
				"content", false, true);
		if (items.size() > 0) {
			mContentFragments = new ContentFragment[items.size()];
			t = getSupportFragmentManager().beginTransaction();
			LayoutInflater li = LayoutInflater.from(this);
			for (int i = 0; i < items.size(); i++) {
				// j is the tab's position: shown items fill the tabs and fragments from 0 up
				final int j = mBottomLayout.getChildCount();
				DIYItem diyItem = items.get(i);
				final String typeString = diyItem.getTypeString();
				if (diyItem.isShow()) {
					View mBottomView = li.inflate(R.layout.content_bottom_layout,
							null);
					ImageView bottomImageView = (ImageView) mBottomView
							.findViewById(R.id.bottom_image);
					// The tag carries the type so the click handler and the first-tab broadcast
					// can read it back from the view alone.
					mBottomView.setTag(diyItem.getTypeString());
					// Each bottomPicMap entry is indexed as: 1 for the selected tab's icon, 0 for
					// an unselected one, 2 for the label's string resource. Only the first shown
					// tab starts selected.
					if (j == 0) {
						bottomImageView.setImageResource(MoFangApplication.bottomPicMap
								.get(diyItem.getTypeString())[1]);
					} else {
						bottomImageView.setImageResource(MoFangApplication.bottomPicMap
								.get(diyItem.getTypeString())[0]);
					}
					Button b = ((Button) mBottomView.findViewById(R.id.button));
					b.setText(MoFangApplication.bottomPicMap.get(diyItem.getTypeString())[2].intValue());

					// Each fragment is added, attached and hidden inside the single build
					// transaction; showing one happens in a later transaction.
					mContentFragments[j] = ContentFragment.newInstance(diyItem
							.getTypeString());
					t.add(R.id.content, mContentFragments[j]);
					t.attach(mContentFragments[j]);
					t.hide(mContentFragments[j]);

					// With three tabs, clicking the second (j = 1) shows fragment 1 with its
					// selected icon and hides 0 and 2 with normal icons, then broadcasts that
					// tab's type.
					mBottomView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							t = getSupportFragmentManager()
									.beginTransaction();
							for (int k = 0; k < mBottomLayout.getChildCount(); k++) {
								View view = mBottomLayout.getChildAt(k);
								if (k == j) {
									t.show(mContentFragments[k]);

									((ImageView) view
											.findViewById(R.id.bottom_image))
											.setImageResource(MoFangApplication.bottomPicMap
													.get(view.getTag())[1]);

								} else {
									t.hide(mContentFragments[k]);

									((ImageView) view
											.findViewById(R.id.bottom_image))
											.setImageResource(MoFangApplication.bottomPicMap
													.get(view.getTag())[0]);
								}
							}
							t.commitAllowingStateLoss();
							sendTypeBroad(typeString);
						}
					});

					// Every tab gets the same weight of 1, so the tabs share the bar's space
					// equally.
					mBottomLayout.addView(
							mBottomView,
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
			}
			// Commits the build transaction before a separate one shows the first tab.
			t.commitAllowingStateLoss();

			t = getSupportFragmentManager().beginTransaction();
			// Slot 0 holds the first shown item.
			t.show(mContentFragments[0]);
			t.commitAllowingStateLoss();
			sendTypeBroad((String) mBottomLayout.getChildAt(0).getTag());
		}
	}

	/**
	 * Stores the fetched topics before building the tabs.
	 */
	TopicTask.GetTopicListener listener = new TopicTask.GetTopicListener() {

		@Override
		public void onGetTopic(ArrayList<Topic> result) {
			MoFangApplication.application.manager.addTopics(result);
			initBottom();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The double-press exit runs only while both menus are closed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !mSlidingMenu.isSecondaryMenuShowing()
				&& !mSlidingMenu.isMenuShowing()) {
			
			// Example: a toast at time T; a press at T+2000 ms starts QuitActivity, while a press
			// at T+4000 ms shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - clickTime) < 3000) {
				Intent i = new Intent(this, QuitActivity.class);
				i.putExtra("quit", true);
				// If QuitActivity is already in the task, the activities above it are finished.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				
			}else {
				Toast.makeText(this, R.string.click_quit, Toast.LENGTH_SHORT).show();
				clickTime = System.currentTimeMillis();
			}
			
			
		}

		// Back is reported as handled; other keys, such as volume, get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * The toast depends only on the result code; requestCode is not checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes show nothing.
		switch (resultCode) {
		case RESULT_OK:
			Toast.makeText(BoardActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onResponse(BaseResponse arg0) {
		// Codes 0, 1 and 2 show the share_success, share_cancle and share_erro strings; any other
		// code shows nothing.
		switch (arg0.errCode) {
		case 0:
			Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG)
					.show();
			break;
		case 1:
			Toast.makeText(this, R.string.share_cancle, Toast.LENGTH_LONG)
					.show();
			break;
		case 2:
			Toast.makeText(this, R.string.share_erro, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
