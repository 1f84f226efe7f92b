/*
 * Provides a search screen. A trimmed, non-empty keyword is added to the application's search
 * history and passed as "title" to SearchResultActivity. Tapping a history entry searches that
 * term again, and the clear button empties the history. After each history change,
 * notifyDataSetChanged redraws the list. Each search or clear sends a Google Analytics event.
 */
package com.selnevo.app20.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.SearchHistoryAdapter;

/**
 * 搜索的Activity
 * 
 */
public class SearchActivity extends BaseActivity {
	EditText mSearchEditText;
	Button mSearchOkButton, mClearnHisButton;
	ListView mSearchListView;
	SearchHistoryAdapter mSearchHistoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		mSearchEditText = (EditText) findViewById(R.id.search_text);
		mSearchOkButton = (Button) findViewById(R.id.search_ok);
		mSearchListView = (ListView) findViewById(R.id.search_history);
		mSearchHistoryAdapter = new SearchHistoryAdapter(this);
		mSearchListView.setAdapter(mSearchHistoryAdapter);
		mClearnHisButton = (Button) findViewById(R.id.clearn_history);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);

		mSearchOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String kw = mSearchEditText.getText().toString().trim();
				// Trimming makes a whitespace-only entry count as empty, which shows the toast
				// instead of searching.
				if (kw.length() > 0) {
					// The keyword is stored before the result screen starts, and the list is
					// refreshed right after.
					MoFangApplication.application.addSearchHistory(kw);
					Intent searchresultIntent = new Intent(SearchActivity.this,
							SearchResultActivity.class);
					searchresultIntent.putExtra("title", kw);
					startActivity(searchresultIntent);
					mSearchHistoryAdapter.notifyDataSetChanged();
					// Sends an event with the page name as category, "点击" as action and the
					// keyword as label.
					MoFangApplication.getGaTracker().send(MapBuilder.createEvent("搜索页面", "点击", kw, null).build());
				} else {
					Toast.makeText(SearchActivity.this,
							R.string.search_not_null, Toast.LENGTH_SHORT).show();
				}
			}
		});
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent searchresultIntent = new Intent(SearchActivity.this,
						SearchResultActivity.class);
				// A repeated search from history passes the stored term as "title" without adding
				// it to the history again.
				searchresultIntent.putExtra("title",
						mSearchHistoryAdapter.getItem(position));
				startActivity(searchresultIntent);
				MoFangApplication.getGaTracker().send(MapBuilder.createEvent("搜索页面", "点击", mSearchHistoryAdapter.getItem(position), null).build());
			}
		});
		mClearnHisButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoFangApplication.application.clearnSearchHis();
				// Without this call the list would keep showing the cleared entries.
				mSearchHistoryAdapter.notifyDataSetChanged();
				MoFangApplication.getGaTracker().send(MapBuilder.createEvent("搜索页面", "点击", "清除历史", null).build());
			}
		});
		findViewById(R.id.title_btn_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		setTitleTextView(R.string.right_line2);
		// Refreshes once at creation so that the list reflects the history already stored.
		mSearchHistoryAdapter.notifyDataSetChanged();
		MoFangApplication.getGaTracker().set("&cd", "搜索页面");
	}

}
