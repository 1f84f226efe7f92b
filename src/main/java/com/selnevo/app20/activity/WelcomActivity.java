/*
 * Splash page that opens BoardActivity after 1500 ms and then finishes itself, so Back does not
 * return here.
 */
package com.selnevo.app20.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.selnevo.app20.R;

/**
 * 欢迎页: 显示片刻后进入首页
 */
public class WelcomActivity extends BaseActivity {
	/**
	 * Created on the main thread, so the delayed Runnable runs there.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom_layout);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startActivity(new Intent(WelcomActivity.this, BoardActivity.class));
				finish();
			}
		}, 1500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 提前退出时不再进入首页
		mHandler.removeCallbacksAndMessages(null);
	}
}
