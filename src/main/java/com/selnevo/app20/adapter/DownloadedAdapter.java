/*
 * Lists finished downloads from DBManager.queryLocalVideos with a thumbnail and name; in delete
 * mode, a row can remove its record and files. notifyDataSetChanged is overridden to re-query the
 * database. So the list stays empty until that is first called, and every refresh shows the stored
 * rows.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.entity.LocalVideo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 已下载的视频 (MLocalVideo), 每次 notifyDataSetChanged 时重新读出; 删除模式下每行可删除 (连同文件)
 */
public class DownloadedAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<LocalVideo> localVideos = new ArrayList<LocalVideo>();
	boolean isDel = false;

	public DownloadedAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public boolean isDel() {
		return isDel;
	}

	/**
	 * Only flips the flag; call notifyDataSetChanged for the rows to change.
	 */
	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	@Override
	public void notifyDataSetChanged() {
		localVideos = MoFangApplication.application.manager.queryLocalVideos();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return localVideos.size();
	}

	@Override
	public LocalVideo getItem(int position) {
		return localVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.downloaded_item, parent, false);
		}
		final LocalVideo video = localVideos.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.left_image);
		// Picasso loads the thumbnail behind a placeholder; rows without an image URL skip the
		// load.
		if (!TextUtils.isEmpty(video.getVideoImage())) {
			Picasso.with(context).load(video.getVideoImage()).placeholder(R.drawable.new_loading).into(imageView);
		}
		((TextView) convertView.findViewById(R.id.down_name)).setText(video.getVideoName());
		View delButton = convertView.findViewById(R.id.down_del);
		delButton.setVisibility(isDel ? View.VISIBLE : View.GONE);
		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record goes first, then the folder by video name, then a re-query that drops
				// the row.
				MoFangApplication.application.manager.delLocalVideo(video.getDownloadId());
				DownloadAdapter.delVideoFiles(video.getVideoName());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
