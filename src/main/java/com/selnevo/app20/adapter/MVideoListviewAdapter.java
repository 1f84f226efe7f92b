/*
 * Backs a list of videos. getView fills a recycled row with the thumbnail, title, duration,
 * publish time and a formatted view count. Both the play icon and the whole row record the video
 * in history and then open VideoActivity with the MVideo itself as an extra. Unlike the other
 * content adapters here, setData copies the incoming items into the adapter's own list, so later
 * changes to the caller's list do not reach it. addData appends, and both call
 * notifyDataSetChanged.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.VideoActivity;
import com.selnevo.app20.entity.MVideo;
import com.selnevo.app20.util.Utils;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MVideoListviewAdapter extends BaseContentAdapter {

	ArrayList<MVideo> videos = new ArrayList<MVideo>();
	LayoutInflater inflater;
	Context context;
	
	public MVideoListviewAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is final so the click listeners below can capture it.
		final MVideo mVideo = videos.get(position);
		Holder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.mvideo_list_item, null);
			holder = new Holder();
			holder.leftImage = (ImageView)convertView.findViewById(R.id.left_image);
			holder.playView = (ImageView)convertView.findViewById(R.id.left_play);
			holder.videoTitle = (TextView)convertView.findViewById(R.id.video_title);
			holder.videoDuration = (TextView)convertView.findViewById(R.id.video_time);
			holder.videoPublished = (TextView)convertView.findViewById(R.id.video_published);
			holder.videoViewCoun = (TextView)convertView.findViewById(R.id.video_view_count);
			convertView.setTag(holder);
		}else
		{
			holder = (Holder)convertView.getTag();
		}
		holder.videoTitle.setText(mVideo.getT());
		holder.videoDuration.setText(mVideo.getDuration());
		holder.videoPublished.setText(mVideo.getPublished());
		try{
			// Locale.CHINA groups thousands with commas, so a count of 1234567 shows as 1,234,567.
			// A count that fails to parse shows 0 instead of throwing.
			holder.videoViewCoun.setText(NumberFormat.getInstance(Locale.CHINA).format(Long.valueOf(mVideo.getViewCount())));
		}catch(NumberFormatException e){
			holder.videoViewCoun.setText("0");
		}
		
		
		if(mVideo.getP()!=null && !mVideo.getP().equalsIgnoreCase(""))
			Picasso.with(context).load(mVideo.getP()).resize(Utils.DipToPixels(context, 100), Utils.DipToPixels(context, 55)).centerCrop().placeholder(R.drawable.new_loading).into(holder.leftImage);
		// The play icon and the row run the same steps, so a tap on either records history and
		// opens VideoActivity.
		holder.playView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoFangApplication.application.manager.addMovieHistory(mVideo, "history");
				Intent intent=new Intent(context,VideoActivity.class);
				// The whole MVideo goes into the intent, so it must be Serializable or Parcelable
				// for this putExtra to compile.
				intent.putExtra("video", mVideo);
				context.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoFangApplication.application.manager.addMovieHistory(mVideo, "history");
				Intent intent=new Intent(context,VideoActivity.class);
				intent.putExtra("video", mVideo);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	@Override
	public ArrayList<MVideo> getData() {
		if(videos==null)
			this.videos = new ArrayList<MVideo>();
		return this.videos;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void setData(ArrayList<?> data) {
		if(data==null)
			data = new ArrayList<MVideo>();
		// Clearing and refilling keeps the adapter's own list object, so a reference obtained from
		// getData stays valid.
		videos.clear();
		videos.addAll((ArrayList<MVideo>)data);
		notifyDataSetChanged();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void addData(ArrayList<?> data) {
		if(data==null)
			data = new ArrayList<MVideo>();
		videos.addAll((ArrayList<MVideo>)data);
		notifyDataSetChanged();
	}
	class Holder{
		ImageView leftImage;
		ImageView playView;
		TextView videoTitle;
		TextView videoDuration;
		TextView videoPublished;
		TextView videoViewCoun;
	}
}
