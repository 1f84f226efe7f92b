/*
 * Backs a channel list shared by the left menu and the subscription page. The caller hands in the
 * list with setTopics and switches modes with setEdit and setRss, each of which redraws the list.
 * getView builds each row from those two flags. Tapping the toggle flips the channel's isRSS
 * string and saves that one channel through the application's DBManager; in left-menu mode it also
 * drops the channel from the list.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.entity.Topic;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 频道列表 (左菜单和订阅页)。编辑时每行右边显示订阅操作: 订阅页 (rss) 点整行切换订阅;
 * 左菜单点右边的"取消订阅"把频道从列表中去掉, 点整行仍是打开频道。
 */
public class LeftMenuAdapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<Topic> topics = new ArrayList<Topic>();
	boolean isEdit;
	boolean isRss;

	public LeftMenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setTopics(ArrayList<Topic> topics) {
		// Keeps the caller's list object itself rather than a copy, so rows that toggleRss removes
		// later also disappear from the caller's list.
		this.topics = topics;
		notifyDataSetChanged();
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	public void setRss(boolean isRss) {
		this.isRss = isRss;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Topic getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.left_menu_item, parent, false);
		}
		final Topic topic = topics.get(position);
		TextView rssView = (TextView) convertView.findViewById(R.id.topic_rss);
		((TextView) convertView.findViewById(R.id.topic_title)).setText(topic.getTitle());
		rssView.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// Only the exact string "true" counts as subscribed; an empty or any other value shows the
		// subscribe label.
		rssView.setText("true".equals(topic.getIsRSS()) ? R.string.rss_cancel : R.string.subscribe);
		View.OnClickListener toggle = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleRss(topic);
			}
		};
		// Listeners and clickable flags are set again on every call because rows are recycled and
		// could otherwise keep another channel's settings. A clickable row consumes the tap, so in
		// the left menu the row stays unclickable and the list's own item click still opens the
		// channel.
		convertView.setOnClickListener(isRss ? toggle : null);
		convertView.setClickable(isRss);
		rssView.setOnClickListener(isRss ? null : toggle);
		rssView.setClickable(!isRss);
		return convertView;
	}

	/** 切换订阅并存入数据库; 左菜单只列已订阅的, 取消后去掉这一行 */
	private void toggleRss(Topic topic) {
		topic.setIsRSS("true".equals(topic.getIsRSS()) ? "false" : "true");
		// Goes through setTopics, not addTopics, so the flipped isRSS overwrites the stored value
		// instead of being kept out of the update.
		MoFangApplication.application.manager.setTopics(new ArrayList<Topic>(Arrays.asList(topic)));
		if (!isRss) {
			topics.remove(topic);
		}
		notifyDataSetChanged();
	}
}
