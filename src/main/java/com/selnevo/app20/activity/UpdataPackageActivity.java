/*
 * Shows an install button that opens the APK at the "package_path" extra through ACTION_VIEW with
 * the Android package MIME type. Back needs two presses within 3 seconds. The second press starts
 * QuitActivity with quit=true and CLEAR_TOP.
 */
package com.selnevo.app20.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app20.R;

/**
 * 安装更新包的Activity
 * 
 */
public class UpdataPackageActivity extends BaseActivity {
	Button mUpdataButton;
	TextView mUpdataTextView;
	/**
	 * Holds the time of the last back press in milliseconds. Starting at 0 means the first press
	 * always shows the toast.
	 */
	long clickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_updata_layout);
		mUpdataButton = (Button) findViewById(R.id.updata_package);
		mUpdataTextView = (TextView) findViewById(R.id.updata_desc);
		mUpdataButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent();
				intent2.setAction(Intent.ACTION_VIEW);
				intent2.setDataAndType(
						Uri.parse("file://"
								+ getIntent().getStringExtra("package_path")),
						"application/vnd.android.package-archive");
				startActivity(intent2);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, presses at t and t+2000 quit. A press at t+3500 shows the toast again
			// and resets the timer.
			if (System.currentTimeMillis() - clickTime < 3000) {
				Intent intent = new Intent(this, QuitActivity.class);
				intent.putExtra("quit", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.click_quit, Toast.LENGTH_SHORT)
						.show();
				clickTime = System.currentTimeMillis();
			}
		}
		// Returns true for every key, so back never closes this screen on its own.
		return true;
	}

}
