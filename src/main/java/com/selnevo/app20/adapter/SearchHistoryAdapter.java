/*
 * Lists the search strings kept by the application, one simple text row each.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnevo.app20.MoFangApplication;

import java.util.ArrayList;

/**
 * 搜索历史列表, 最新的在前。加入或清除历史后 notifyDataSetChanged 重新读出。
 */
public class SearchHistoryAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<String> history = MoFangApplication.application.getSearchHistory();

	public SearchHistoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void notifyDataSetChanged() {
		history = MoFangApplication.application.getSearchHistory();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public String getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of the framework's simple_list_item_1 layout is a TextView, which is why
			// convertView is cast to TextView directly.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(history.get(position));
		return convertView;
	}
}
