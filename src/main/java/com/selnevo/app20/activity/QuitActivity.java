/*
 * Acts as an entry and exit router rather than a screen of its own: onStart always starts
 * DownloadService, then branches on the "quit" extra. A quit request may close the floating ad
 * service and then finishes. Any other start fetches the ad show type on a pool thread and opens
 * the next screen. A push start opens BoardActivity, then a detail screen chosen by the "type"
 * extra; any other start opens WelcomActivity.
 */
package com.selnevo.app20.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mofang.utils.Utils;
import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.entity.AdType;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.service.DownloadService;
import com.selnevo.app20.util.ThreadPoolUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;

/**
 * 退出的Activity
 * 
 */
public class QuitActivity extends BaseActivity {
	/**
	 * The "from" extra must equal this value, ignoring case, for the push route to be taken.
	 */
	public static final String FROM_PUSH_STRING = "from_push_string";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MoFangApplication.getGaTracker().set("&cd", "QuitActivity页面");
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart before the branch, so quit starts and normal starts both start the
		// download service.
		startService(new Intent(this, DownloadService.class));
		Intent mIntent = getIntent();
		// UpdataPackageActivity sends quit=true; a missing extra counts as a normal start.
		boolean isquit = mIntent.getBooleanExtra("quit", false);
		if (isquit) {
			int countInt = MoFangApplication.application.setupTime.getInt(
					"setuptime", 0);
			// The float ad service is closed only when the stored "setuptime" count exceeds 5: a
			// count of 6 closes it, while 5 leaves it running.
			if (countInt > 5) {
				Utils.closeFloatADService();
			}
			finish();
		} else {
			// The ad type is fetched off the main thread, and its result goes only into the static
			// Constant.AD_TYPE. Navigation below does not wait for it.
			ThreadPoolUtils.execute(new Runnable() {

				@Override
				public void run() {
					// MessageFormat fills the format's placeholders in order, with the base URL
					// first and the topic id resource second.
					String url = MessageFormat.format(Constant.GET_ANDROID_AD,
							Constant.BASE_URL_STRING, getString(R.string.topic_id));
					byte[] data = HttpClients.doGetBytes(url);
					AdType adType = AdType.parseAdType(data);
					Constant.AD_TYPE = adType.getShowType();
				}
			});
			if (mIntent.hasExtra("from")) {
				if (mIntent.getStringExtra("from").equalsIgnoreCase(
						FROM_PUSH_STRING)) {
					Intent intent = new Intent(QuitActivity.this,
							BoardActivity.class);
					// With CLEAR_TOP, an existing BoardActivity in the task has the activities
					// above it removed. The detail screen is then started on top of it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					if (mIntent.hasExtra("type")) {
						// "type" must be a decimal string. Only 1, 2, 4 and 6 open a detail
						// screen; any other value leaves just the board open.
						switch (Integer.valueOf(mIntent
								.getStringExtra("type"))) {
						// 普通新闻
						case 1:
							// The news_show_type resource picks the viewer: 2 opens the native
							// viewer, while 1 or an unknown value opens NewsViewActivity.
							switch (Integer.valueOf(getString(R.string.news_show_type))) {
							case 1:
								intent = new Intent(QuitActivity.this,
										NewsViewActivity.class);
								break;
							case 2:
								intent = new Intent(QuitActivity.this,
										NewsViewNativeActivity.class);
								break;
							case 3:
								break;
							default:
								intent = new Intent(QuitActivity.this,
										NewsViewActivity.class);
								break;
							}

							// The "ids" and "classes" extras carry the item id and its category
							// for every type; each screen receives them under its own keys.
							intent.putExtra("newsID",
									getIntent().getStringExtra("ids"));
							intent.putExtra("classes",
									getIntent().getStringExtra("classes"));
							startActivity(intent);
							break;
						// 图集
						case 2:
							intent = new Intent(QuitActivity.this,
									PictureReadActivity.class);
							intent.putExtra("picid",
									getIntent().getStringExtra("ids"));
							intent.putExtra("picName",
									getIntent().getStringExtra("classes"));
							startActivity(intent);
							break;
						// 视频
						case 4:
							intent = new Intent(QuitActivity.this,
									VideoActivity.class);
							intent.putExtra("ids",
									getIntent().getStringExtra("ids"));
							startActivity(intent);
							break;
						// 按栏目的图集
						case 6:
							// This is the same screen as type 2, but the partId/partName keys make
							// it open a column's picture set.
							intent = new Intent(QuitActivity.this,
									PictureReadActivity.class);
							intent.putExtra("partId",
									getIntent().getStringExtra("ids"));
							intent.putExtra("partName",
									getIntent().getStringExtra("classes"));
							startActivity(intent);
							break;
						}
					}
				}
			} else {
				// A start without the "from" extra is a normal launch, which goes to the welcome
				// screen.
				Intent intent = new Intent(QuitActivity.this,
						WelcomActivity.class);
				startActivity(intent);
			}
		}
	}
}
