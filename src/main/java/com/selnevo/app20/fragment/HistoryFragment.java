/*
 * Shows a stored history or favourites list, choosing the row adapter and the query from the
 * numeric dataType. saveType is passed to the matching manager query. newInstance stores both
 * strings on fields, and onCreateView reads them once to fill the list. Pull-to-refresh is
 * switched off, so the list changes only when the view is created again.
 */
package com.selnevo.app20.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.BaseContentAdapter;
import com.selnevo.app20.adapter.MNewListviewAdapter;
import com.selnevo.app20.adapter.MPictureListviewAdapter;
import com.selnevo.app20.adapter.MVideoListviewAdapter;
import com.selnevo.app20.adapter.MovePicCangAdapter;
import com.selnevo.app20.adapter.MpartListAdapter;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshBase;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

public class HistoryFragment extends BaseFragment {
	PullToRefreshListView mPullToRefreshListView;
	ListView mListView;
	View view;

	BaseContentAdapter mBaseContentAdapter;
	int nowPage = 1;

	String dataType;
	String saveType;

	/**
	 * Both values are kept only in fields, which onCreateView and the analytics calls read.
	 */
	public static HistoryFragment newInstance(String type, String saveType) {
		HistoryFragment fragment = new HistoryFragment();
		fragment.dataType = type;
		fragment.saveType = saveType;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.content_fragment_layout, null);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.content_list);
		// Pull gestures are disabled because all rows come from local storage in a single query
		// below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = mPullToRefreshListView.getRefreshableView();
		// dataType must parse as a decimal integer, or Integer.valueOf throws
		// NumberFormatException (null included). For example, "4" selects the video adapter. Any
		// value other than 1, 2, 4, 6 or 101 reaches default, which leaves mBaseContentAdapter
		// null and the list without an adapter.
		switch (Integer.valueOf(dataType)) {
		case 1: {
			mBaseContentAdapter = new MNewListviewAdapter(getActivity());
			mListView.setAdapter(mBaseContentAdapter);
			mBaseContentAdapter
					.setData(MoFangApplication.application.manager
							.quareMNewHistory(saveType));
		}
			break;
		case 2: {
			mBaseContentAdapter = new MPictureListviewAdapter(getActivity());
			mListView.setAdapter(mBaseContentAdapter);
			mBaseContentAdapter.setData(MoFangApplication.application.manager
					.quareMPictureHistory(saveType));
		}
			break;
		case 4: {
			mBaseContentAdapter = new MVideoListviewAdapter(getActivity());
			mListView.setAdapter(mBaseContentAdapter);
			mBaseContentAdapter
					.setData(MoFangApplication.application.manager
							.quareMvideoHistory(saveType));
		}
			break;
		case 6: {
			mBaseContentAdapter = new MpartListAdapter(getActivity());
			mListView.setAdapter(mBaseContentAdapter);
			mBaseContentAdapter.setData(MoFangApplication.application.manager
					.quareMPartHistory(saveType));
		}
			break;

		case 101: {
			mBaseContentAdapter = new MovePicCangAdapter(getActivity());
			mListView.setAdapter(mBaseContentAdapter);
			// Type 101 ignores saveType and reads the saved news pictures instead.
			mBaseContentAdapter.setData(MoFangApplication.application.manager
					.quareNewsPicture());
		}
			break;
		default:
			break;
		}
		// The screen name is the fixed label followed by dataType, "__" and saveType, so type 2
		// with saveType "x" ends in "2__x". The same string is used for the page start and end
		// events.
		MoFangApplication.getGaTracker().set("&cd",
				"浏览历史或者收藏列表页面" + dataType + "__" + saveType);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This name must be built exactly as in onPause so the analytics start and end events
		// match.
		MobclickAgent.onPageStart("浏览历史或者收藏列表页面" + dataType + "__" + saveType);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("浏览历史或者收藏列表页面" + dataType + "__" + saveType);
	}
}
