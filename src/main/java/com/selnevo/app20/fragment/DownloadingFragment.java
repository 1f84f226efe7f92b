/*
 * Shows the videos that are still downloading in one list and keeps that list current through two
 * local broadcasts. onCreateView fills a DownloadAdapter from the application manager's
 * downloading-video query and registers both receivers. onDestroyView unregisters them, so they
 * only act while the view exists. A "down_load_new_video" broadcast reloads the list, and the
 * delete broadcast from DownloadControlActivity flips the adapter's delete mode.
 */
package com.selnevo.app20.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.DownloadControlActivity;
import com.selnevo.app20.adapter.DownloadAdapter;
import com.umeng.analytics.MobclickAgent;

public class DownloadingFragment extends BaseFragment {
	ListView mListView;
	View view;
	DownloadAdapter mDownloadAdapter;

	public static DownloadingFragment newInstance() {
		DownloadingFragment fragment = new DownloadingFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.single_list_layout, null);
		mDownloadAdapter = new DownloadAdapter(getActivity());

		mDownloadAdapter
				.setDownloadingVideos(MoFangApplication.application.manager
						.queryDownloadingVideos());
		mListView = (ListView) view.findViewById(R.id.mlistview);

		mListView.setAdapter(mDownloadAdapter);
		// Registration and unregistration both go through the application context's
		// LocalBroadcastManager, so the instance that unregisters in onDestroyView is the one that
		// registered.
		LocalBroadcastManager.getInstance(MoFangApplication.application)
				.registerReceiver(mReceiver,
						new IntentFilter("down_load_new_video"));
		LocalBroadcastManager.getInstance(MoFangApplication.application)
				.registerReceiver(mReceiver2,
						new IntentFilter(DownloadControlActivity.DEL_DOWNLOAD_BROAD));
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(MoFangApplication.application).unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(MoFangApplication.application).unregisterReceiver(mReceiver2);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When the broadcast carries "file_name", that name goes to the adapter along with the
			// freshly queried list; otherwise only the list is replaced.
			if (intent.hasExtra("file_name")) {
				mDownloadAdapter.setDownloadingVideos(
						MoFangApplication.application.manager
								.queryDownloadingVideos(),
						intent.getStringExtra("file_name"));
			} else {
				mDownloadAdapter
						.setDownloadingVideos(MoFangApplication.application.manager
								.queryDownloadingVideos());
			}

		}
	};
	BroadcastReceiver mReceiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// toggles delete mode in the list
			mDownloadAdapter.setDel(!mDownloadAdapter.isDel());
			// Each broadcast flips the flag, so two delete broadcasts in a row put the list back
			// in its earlier mode.
			mDownloadAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The page name has a trailing space and must match the onPause string exactly for start
		// and end to pair up.
		MobclickAgent.onPageStart("DownloadingFragment ");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownloadingFragment ");
	}
}
