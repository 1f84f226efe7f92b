/*
 * Builds the right-hand menu panel and connects each row to its screen: onCreateView inflates the
 * layout, then walks two parallel arrays so that the view with the i-th id starts the i-th
 * activity class when tapped.
 */
package com.selnevo.app20.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnevo.app20.R;
import com.selnevo.app20.activity.CollectActivity;
import com.selnevo.app20.activity.DownloadControlActivity;
import com.selnevo.app20.activity.FeedbackActivity;
import com.selnevo.app20.activity.HistoryActivity;
import com.selnevo.app20.activity.RandomActivity;
import com.selnevo.app20.activity.SaoActivity;
import com.selnevo.app20.activity.SearchActivity;

/**
 * 右侧菜单: 每一行打开一个页面 (搜索、扫一扫、浏览历史、试试手气、我的收藏、意见反馈、下载管理)。
 */
public class RightMenuFragment extends BaseFragment {
	/**
	 * Paired with ROW_ACTIVITIES by index. The loop runs over this array's length, so both arrays
	 * must list the same rows in the same order.
	 */
	static final int[] ROW_IDS = { R.id.right_search, R.id.right_sao,
			R.id.right_history, R.id.right_random, R.id.right_collect,
			R.id.right_feedback, R.id.right_download };
	static final Class<?>[] ROW_ACTIVITIES = { SearchActivity.class,
			SaoActivity.class, HistoryActivity.class, RandomActivity.class,
			CollectActivity.class, FeedbackActivity.class,
			DownloadControlActivity.class };

	/**
	 * The bundle becomes the fragment's arguments, which the framework keeps when it recreates the
	 * fragment.
	 */
	public static RightMenuFragment newInstance(Bundle bundle) {
		RightMenuFragment fragment = new RightMenuFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.right_menu_layout, container, false);
		for (int i = 0; i < ROW_IDS.length; i++) {
			// Copied into a final local on each pass, so each listener keeps its own class rather
			// than reading the loop index.
			final Class<?> activity = ROW_ACTIVITIES[i];
			view.findViewById(ROW_IDS[i]).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(getActivity(), activity));
						}
					});
		}
		return view;
	}
}
