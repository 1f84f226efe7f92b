/*
 * Shows a list of video items that MediumTask.GetMediumTask loads into MVideoListviewAdapter. The
 * left title button closes the screen. The right button runs a new task with the same arguments,
 * and its data replaces the list.
 */
package com.selnevo.app20.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.MVideoListviewAdapter;
import com.selnevo.app20.task.MediumTask;

import java.util.ArrayList;

/**
 * 试试手气页面
 * 
 */
public class RandomActivity extends BaseActivity {
	ListView mRandomListView;
	ProgressBar mLoadBar;
	MVideoListviewAdapter mVideoListviewAdapter;
	MediumTask.GetMediumTask mGetMediumTask;
	/**
	 * Both the first load and every refresh deliver their results here, and each delivery replaces
	 * the adapter's data.
	 */
	MediumTask.OnGetDataListener listener = new MediumTask.OnGetDataListener() {

		@Override
		public void onGetData(ArrayList<?> data) {
			mVideoListviewAdapter.setData(data);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.random_layout);
		mLoadBar = (ProgressBar) findViewById(R.id.load_bar);
		mRandomListView = (ListView) findViewById(R.id.random_list);
		mVideoListviewAdapter = new MVideoListviewAdapter(RandomActivity.this);
		mRandomListView.setAdapter(mVideoListviewAdapter);
		mGetMediumTask = new MediumTask.GetMediumTask(RandomActivity.this,
				listener, mLoadBar);
		// The same six string arguments are used for the first load and for each refresh; their
		// meaning is set by MediumTask.
		mGetMediumTask
				.execute("4", "1", "20", "5", "", "");
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.title_btn_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new task is built for each refresh rather than re-running the earlier
						// one, and the field then points at the newest task.
						mGetMediumTask = new MediumTask.GetMediumTask(
								RandomActivity.this, listener, mLoadBar);
						mGetMediumTask.execute("4", "1", "20", "5", "", "");
					}
				});
		setTitleTextView(R.string.right_line8);
		MoFangApplication.getGaTracker().set("&cd", "试试手气页面");
	}

}
