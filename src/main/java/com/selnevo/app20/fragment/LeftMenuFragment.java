/*
 * A side menu that lists the subscribed topics for the current type and tells the content area,
 * through local broadcasts, which topic to show. The type arrives on a "show_count_string"
 * broadcast. The receiver then reloads the topics, reopens the remembered or first topic, and
 * enables paging only for type 101. A tap sends SHOW_CONTENT_STRING with the topic's details and
 * records the tapped index per type in the static showCountMap. Pull-to-refresh fetches pages
 * through TopicTask, stores the results in the manager and re-reads them. The subscription screen
 * opened from the rss button triggers a reload when it returns OK.
 */
package com.selnevo.app20.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.RssActivity;
import com.selnevo.app20.adapter.LeftMenuAdapter;
import com.selnevo.app20.entity.Topic;
import com.selnevo.app20.task.TopicTask;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshBase;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class LeftMenuFragment extends BaseFragment {
	View view;
	PullToRefreshListView mListView;
	LeftMenuAdapter mLeftMenuAdapter;

	public static final String SHOW_CONTENT_STRING = "show_content_string";
	TopicTask mTopicTask;
	int nowPage = 1;
	String type;
	/**
	 * Being static, the remembered indexes outlive each fragment instance and last for the whole
	 * process. Keys are type strings and values are adapter indexes, with no header offset.
	 */
	public static HashMap<String, Integer> showCountMap = new HashMap<String, Integer>();

	Button mEditListButton;

	/**
	 * The bundle is not read, so every instance starts empty until a "count" broadcast sets type.
	 */
	public static LeftMenuFragment newInstance(Bundle bundle) {
		LeftMenuFragment fragment = new LeftMenuFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.left_menu_layout, null);
		mListView = (PullToRefreshListView) view.findViewById(R.id.left_list);
		mLeftMenuAdapter = new LeftMenuAdapter(getActivity());
		mListView.setAdapter(mLeftMenuAdapter);
		mEditListButton = (Button) view.findViewById(R.id.edit_list);
		mEditListButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is chosen from the state before the toggle: leaving edit mode shows
				// "edit", and entering it shows the OK text.
				if (mLeftMenuAdapter.isEdit()) {
					mEditListButton.setText(R.string.edit);
				} else {
					mEditListButton.setText(R.string.dialog_ok);
				}
				mLeftMenuAdapter.setEdit(!mLeftMenuAdapter.isEdit());
				// Any click on the edit button also clears the adapter's rss flag.
				mLeftMenuAdapter.setRss(false);

			}
		});
		view.findViewById(R.id.rss_list).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								RssActivity.class);
						// Sends the current type under "count". It stays null until a
						// "show_count_string" broadcast has been received.
						intent.putExtra("count", type);
						// Request code 100 is the case onActivityResult handles.
						startActivityForResult(intent, 100);
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicked positions run one ahead of adapter indexes, so the first topic arrives
				// as position 1 and maps to item 0.
				sendContentBroad(
						mLeftMenuAdapter.getItem(position - 1), true);
				// Stores the adapter index, which the receiver later checks against getCount
				// before reusing it.
				showCountMap.put(type, position -1);
				MoFangApplication
						.getGaTracker()
						.send(MapBuilder
								.createEvent(
										"左侧菜单列表",
										"点击",
										mLeftMenuAdapter.getItem(
												position - 1)
												.getTitle(), null).build());
			}
		});
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down restarts at page 1, and pulling up advances first. If a
						// page comes back empty, onGetTopic decrements nowPage, so after page 3
						// returns nothing nowPage is back at 2 and the next pull asks for 3 again.
						nowPage = 1;
						mTopicTask = new TopicTask(listener, getActivity());
						// Arguments are the topic id resource, the item name resource and the page
						// number as a string.
						mTopicTask
								.execute(getString(R.string.topic_id),
										getString(R.string.diy_item_name),
										"" + nowPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						nowPage++;
						mTopicTask = new TopicTask(listener, getActivity());
						mTopicTask
								.execute(getString(R.string.topic_id),
										getString(R.string.diy_item_name),
										"" + nowPage);
					}
				});
		// LocalBroadcastManager.getInstance returns one shared instance per application, so the
		// unregister call in onDestroyView with getActivity() reaches this registration.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				receiver,
				new IntentFilter("show_count_string"));
		MoFangApplication.getGaTracker().set("&cd",
				"左侧列表菜单");
		return view;
	}

	/**
	 * close is true for taps and type changes, and false after a subscription change.
	 */
	public void sendContentBroad(Topic topic, boolean close) {
		Intent intent = new Intent(SHOW_CONTENT_STRING);
		intent.putExtra("classes", topic.getTitle());
		intent.putExtra("type", type);
		intent.putExtra("close", close);
		intent.putExtra("id", topic.getId());

		// Only types "10" and "11" carry the topic's link.
		if (type.equalsIgnoreCase("10") || type.equalsIgnoreCase("11"))
			intent.putExtra("link", topic.getLink());
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without a "count" extra change nothing.
			if (intent.hasExtra("count")) {
				type = intent.getStringExtra("count");
				mLeftMenuAdapter.setTopics(MoFangApplication.application.manager
						.queryTopicByTypeidAndRss(type, "true"));
				if (mLeftMenuAdapter.getCount() > 0) {
					// Reopens the last tapped topic for this type while it is still in the list,
					// otherwise the first one.
					if (showCountMap.get(type) != null
							&& showCountMap.get(type) < mLeftMenuAdapter.getCount()) {
						// For example, a stored index of 5 with only 3 topics fails the check, so
						// item 0 is sent instead.
						sendContentBroad(mLeftMenuAdapter.getItem(showCountMap
								.get(type)), true);
					} else {
						sendContentBroad(mLeftMenuAdapter.getItem(0), true);

					}
				}
				// only this type supports paging through pull-to-refresh
				if (type.equalsIgnoreCase("101")) {
					// BOTH allows pull down (reload page 1) and pull up (next page).
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:// 订阅修改了
				// After the subscriptions change, the list is reloaded and the first topic is
				// shown with close=false. The remembered index is not used here.
				mLeftMenuAdapter.setTopics(MoFangApplication.application.manager
						.queryTopicByTypeidAndRss(type, "true"));
				if (mLeftMenuAdapter.getCount() > 0) {
					sendContentBroad(mLeftMenuAdapter.getItem(0), false);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetched topics are saved through the manager and the list is then re-read from it, so the
	 * list shows the stored subscribed topics for the type rather than only the fetched page.
	 */
	TopicTask.GetTopicListener listener = new TopicTask.GetTopicListener() {

		@Override
		public void onGetTopic(ArrayList<Topic> result) {
			if (result.size() > 0) {
				MoFangApplication.application.manager.addTopics(result);
				mLeftMenuAdapter
						.setTopics(MoFangApplication.application.manager
								.queryTopicByTypeidAndRss(type, "true"));
			} else {
				nowPage--;
			}
			// The refresh indicator ends in both branches, whether or not topics arrived.
			mListView.onRefreshComplete();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The label must match onPause so the analytics page events pair up.
		MobclickAgent.onPageStart("左侧列表菜单");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("左侧列表菜单");
	}
}
