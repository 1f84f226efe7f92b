/*
 * A download manager screen with two tabs: the left title button shows DownloadedFragment plus a
 * line of storage sizes, the right one shows DownloadingFragment plus start-all, stop-all and
 * clear buttons. Tab switches swap the button backgrounds and text colours and hide one fragment
 * while showing the other. The batch actions go out through DownloadReciver's static senders, with
 * a confirmation dialog for clearing and for starting while Wi-Fi is not active. The right
 * title-bar button toggles showDel and sends DEL_DOWNLOAD_BROAD, and switching tabs while it is on
 * sends that broadcast again and resets it.
 */
package com.selnevo.app20.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.fragment.DownloadedFragment;
import com.selnevo.app20.fragment.DownloadingFragment;
import com.selnevo.app20.reciver.DownloadReciver;
import com.selnevo.app20.util.DialogMag;
import com.selnevo.app20.util.NetworkUtil;
import com.selnevo.app20.util.Utils;

public class DownloadControlActivity extends BaseActivity {
	/**
	 * Sent as a local broadcast through the application context with no extras, so receivers get
	 * no on or off value; showDel is this screen's only record of the requested state.
	 */
	public static String DEL_DOWNLOAD_BROAD = "del_download_broad";

	Button mDownloadTitleLeftButton;
	Button mDownloadTitleRightButton;
	TextView mDeviceCountTextView;
	Button mStartAllButton;
	Button mStopAllButton;
	Button mClearnButton;
	/**
	 * Text colour of the selected tab, read from main_bottom; cslUp (white) is used for the
	 * unselected tab.
	 */
	ColorStateList cslDown;
	ColorStateList cslUp;
	DownloadingFragment downloadingFragment;
	DownloadedFragment downloadedFragment;

	FragmentTransaction mFragmentTransaction;
	/**
	 * Flips on every press of the title-bar button. Example: one press sets it true and sends one
	 * broadcast; a tab switch then sends a second broadcast and sets it false.
	 */
	boolean showDel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layout);
		mDownloadTitleLeftButton = ((Button) findViewById(R.id.down_title_left));
		mDownloadTitleRightButton = ((Button) findViewById(R.id.down_title_right));
		mDeviceCountTextView = ((TextView) findViewById(R.id.device_content));

		mStartAllButton = ((Button) findViewById(R.id.start_all));
		mStopAllButton = ((Button) findViewById(R.id.stop_all));
		mClearnButton = ((Button) findViewById(R.id.clearn));

		Resources resource = getBaseContext().getResources();
		cslDown = resource.getColorStateList(R.color.main_bottom);
		cslUp = resource.getColorStateList(android.R.color.white);

		// Must run before the listeners below are used, since they show and hide the two fragment
		// fields it fills.
		initFragemnt();

		// The device_count string has $var replaced by Utils.getAllSize() and $car by
		// Utils.getAvailaleSize().
		mDeviceCountTextView
				.setText(MoFangApplication.application
						.getString(R.string.device_count)
						.replace("$var", "" + Utils.getAllSize() + "")
						.replace("$car", "" + Utils.getAvailaleSize() + ""));
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View view) {
						finish();
					}
				});

		// Left tab: downloaded items, with the storage line shown and the three batch buttons
		// gone.
		mDownloadTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDownloadTitleLeftButton
						.setBackgroundResource(R.drawable.title_button_left_down);
				mDownloadTitleRightButton
						.setBackgroundResource(R.drawable.title_button_right_up);

				mDownloadTitleLeftButton.setTextColor(cslDown);
				mDownloadTitleRightButton.setTextColor(cslUp);

				mStartAllButton.setVisibility(View.GONE);
				mStopAllButton.setVisibility(View.GONE);
				mClearnButton.setVisibility(View.GONE);
				mDeviceCountTextView.setVisibility(View.VISIBLE);
				mFragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				mFragmentTransaction.hide(downloadingFragment);
				mFragmentTransaction.show(downloadedFragment);
				mFragmentTransaction.commitAllowingStateLoss();

				// Leaving a tab while in delete mode sends the broadcast once more and clears the
				// flag, so the other tab starts in normal mode.
				if (showDel) {
					showDel = false;
					LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(new Intent(DEL_DOWNLOAD_BROAD));
				}
			}
		});

		mDownloadTitleRightButton
				.setOnClickListener(new View.OnClickListener() {
					// Right tab: items still downloading, with the batch buttons shown and the
					// storage line gone.
					public void onClick(View v) {
						mDownloadTitleLeftButton
								.setBackgroundResource(R.drawable.title_button_left_up);
						mDownloadTitleRightButton
								.setBackgroundResource(R.drawable.title_button_right_down);

						mDownloadTitleLeftButton.setTextColor(cslUp);
						mDownloadTitleRightButton.setTextColor(cslDown);

						mStartAllButton.setVisibility(View.VISIBLE);
						mStopAllButton.setVisibility(View.VISIBLE);
						mClearnButton.setVisibility(View.VISIBLE);
						mDeviceCountTextView.setVisibility(View.GONE);
						mFragmentTransaction = getSupportFragmentManager()
								.beginTransaction();
						mFragmentTransaction.show(downloadingFragment);
						mFragmentTransaction.hide(downloadedFragment);
						mFragmentTransaction.commitAllowingStateLoss();
						if (showDel) {
							showDel = false;
							LocalBroadcastManager.getInstance(
									MoFangApplication.application)
									.sendBroadcast(
											new Intent(DEL_DOWNLOAD_BROAD));
						}
					}
				});

		mStartAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On Wi-Fi the start-all broadcast goes out at once; otherwise it is sent only
				// from the dialog's listener.
				if (NetworkUtil.isWiFiActive(DownloadControlActivity.this)) {
					DownloadReciver
							.sendStartAllDownBoard(DownloadControlActivity.this);
				} else {
					DialogMag.build2ButtonDialog(
							DownloadControlActivity.this,
							getString(R.string.prompt),
							getString(R.string.down_3g),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									DownloadReciver
											.sendStartAllDownBoard(DownloadControlActivity.this);
								}
							}).show();
				}
			}
		});

		mStopAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No confirmation is asked before stopping all downloads.
				DownloadReciver
						.sendStopAllDownBoard(DownloadControlActivity.this);
			}
		});

		mClearnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing all downloads is sent only from the listener passed to this
				// confirmation dialog.
				DialogMag.buildOKButtonDialog(DownloadControlActivity.this,
						getString(R.string.prompt),
						getString(R.string.del_all_download),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DownloadReciver
										.sendClearnAllDownBoard(DownloadControlActivity.this);
							}
						});
			}
		});
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDel = !showDel;

				LocalBroadcastManager.getInstance(MoFangApplication.application)
						.sendBroadcast(new Intent(DEL_DOWNLOAD_BROAD));
			}
		});
	}

	/**
	 * Both fragments are added to the same container in one transaction, with downloading hidden
	 * and downloaded shown, which is the fragment state a left-tab click also sets.
	 */
	private void initFragemnt() {
		mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		downloadingFragment = DownloadingFragment.newInstance();
		downloadedFragment = DownloadedFragment.newInstance();
		mFragmentTransaction.add(R.id.content, downloadingFragment);
		mFragmentTransaction.add(R.id.content, downloadedFragment);

		mFragmentTransaction.attach(downloadingFragment);
		mFragmentTransaction.attach(downloadedFragment);
		mFragmentTransaction.hide(downloadingFragment);
		mFragmentTransaction.show(downloadedFragment);
		mFragmentTransaction.commitAllowingStateLoss();
	}

}
