/*
 * Provides a scan screen. The button opens CaptureActivity with request code 1000. A result that
 * starts with "http" is saved as scan history, prefixed by a timestamp, and opened in
 * NewsViewActivity. Saved history appears as one row, split at the first "http" into time text and
 * URL.
 */
package com.selnevo.app20.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;

import java.text.SimpleDateFormat;

/**
 * 扫描的Activity
 * 
 */
public class SaoActivity extends BaseActivity {
	TextView mSaoHisTextView;
	/**
	 * Holds a 16-character "yyyy-MM-dd HH:mm" timestamp followed directly by the URL, as written
	 * in onActivityResult.
	 */
	String saoHisString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sao_layout);
		setTitleTextView(R.string.right_line4);
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.sao_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaoActivity.this, CaptureActivity.class);
				startActivityForResult(intent, 1000);
			}
		});
		saoHisString = MoFangApplication.application.getSaoHis();
		// A null or empty history hides the row, so the substring calls below run only on stored
		// text.
		if (saoHisString == null || saoHisString.equalsIgnoreCase("")) {
			findViewById(R.id.sao_his_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.sao_his_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.sao_his_layout).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent videointent = new Intent(SaoActivity.this,
									NewsViewActivity.class);
							// The URL starts at the first "http". Strings saved below always
							// contain it, because only results that start with "http" are stored.
							videointent.putExtra("url", saoHisString
									.substring(saoHisString.indexOf("http")));
							// "show" is false both here and after a fresh scan.
							videointent.putExtra("show", false);
							startActivity(videointent);
						}
					});
			mSaoHisTextView = (TextView) findViewById(R.id.new_content);
			// The text before the first "http" is the timestamp, which is shown as the row's
			// label.
			mSaoHisTextView.setText(saoHisString.substring(0,
					saoHisString.indexOf("http")));
		}
		MoFangApplication.getGaTracker().set("&cd", "扫描1页面");
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a scan that returned a result (RESULT_OK for request 1000) lands here; a cancelled
		// scan shows nothing.
		if (resultCode == RESULT_OK && requestCode == 1000) {
			// 处理扫描结果（在界面上显示）
			if (intent != null
					&& intent.hasExtra("result")
					&& intent.getStringExtra("result").startsWith("http")) {
				// Formats the current time in the device's default time zone.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				MoFangApplication.application.setSaoHisSp(formatter
						.format(System.currentTimeMillis())
						+ intent.getStringExtra("result"));
				Intent videointent = new Intent(this, NewsViewActivity.class);
				videointent.putExtra("url", intent.getStringExtra("result"));
				videointent.putExtra("show", false);
				startActivity(videointent);
			} else {
				Toast.makeText(this, R.string.scan_promit_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
