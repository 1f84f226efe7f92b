/*
 * Lists the stored topics whose type id comes from the "count" extra, using LeftMenuAdapter in rss
 * and edit mode. The right button runs TopicTask to refresh. Its listener stores the whole result
 * in the application's manager and then relists the topics of this type. Leaving by the left
 * button or by back sets RESULT_OK, so the caller can reload.
 */
package com.selnevo.app20.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.LeftMenuAdapter;
import com.selnevo.app20.entity.Topic;
import com.selnevo.app20.task.TopicTask;

import java.util.ArrayList;

public class RssActivity extends BaseActivity {
	ListView mListView;
	LeftMenuAdapter mLeftMenuAdapter;
	TopicTask mTopicTask;
	/**
	 * Read from the "count" extra and passed unchanged to queryTopicByTypeid. It is null when the
	 * extra is absent.
	 */
	String type;
	TopicTask.GetTopicListener listener = new TopicTask.GetTopicListener() {

		@Override
		public void onGetTopic(ArrayList<Topic> result) {
			Toast.makeText(RssActivity.this, R.string.refurbish_ok,
					Toast.LENGTH_SHORT).show();
			// The full result replaces the manager's stored topics before they are filtered by
			// type.
			MoFangApplication.application.manager.setTopics(result);
			// After a refresh all topics are stored and every topic of this type is listed, as in
			// onCreate.
			mLeftMenuAdapter.setTopics(MoFangApplication.application.manager
					.queryTopicByTypeid(type));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_layout);
		setTitleTextView(R.string.subscribe);
		mListView = (ListView) findViewById(R.id.rss_list);
		mLeftMenuAdapter = new LeftMenuAdapter(this);
		mLeftMenuAdapter.setRss(true);
		mLeftMenuAdapter.setEdit(true);
		mListView.setAdapter(mLeftMenuAdapter);
		type = getIntent().getStringExtra("count");
		mLeftMenuAdapter.setTopics(MoFangApplication.application.manager
				.queryTopicByTypeid(type));
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});
		findViewById(R.id.title_btn_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mTopicTask = new TopicTask(listener, RssActivity.this);
						// Passes the topic id and diy item name resources, plus "1".
						mTopicTask.execute(getString(R.string.topic_id),
								getString(R.string.diy_item_name), "1");
					}
				});
		MoFangApplication.getGaTracker().set("&cd", "订阅页面");
	}

	/**
	 * Back behaves like the left button. The method does not call super and returns false for
	 * every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}

}
