/*
 * Backs a list of news pictures using the same row layout as the news list. getView recycles rows
 * through a Holder, loads the picture thumbnail or clears it, and puts the picture description in
 * both text slots. A click on a row with a URL opens MovePicContentActivity with the picture's id,
 * the part of the id after its first underscore, the URL and the description. setData keeps the
 * caller's list and addData appends, and both call notifyDataSetChanged.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevo.app20.R;
import com.selnevo.app20.activity.MovePicContentActivity;
import com.selnevo.app20.entity.NewsPicture;
import com.selnevo.app20.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MovePicCangAdapter extends BaseContentAdapter {

	ArrayList<NewsPicture> newsPictures = new ArrayList<NewsPicture>();
	LayoutInflater inflater;
	
	Context context;
	public MovePicCangAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return newsPictures.size();
	}

	
	@Override
	public Object getItem(int position) {
		return newsPictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder ;
		final NewsPicture newsPicture = newsPictures.get(position);
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.mnew_list_item, null);
			holder.leftImageView = (ImageView)convertView.findViewById(R.id.left_image);
			holder.newsTitle = (TextView)convertView.findViewById(R.id.new_title);
			holder.newsContent = (TextView)convertView.findViewById(R.id.new_content);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}
		
		// Rows without a URL show no image, and their clicks do nothing.
		if(!TextUtils.isEmpty(newsPicture.getPicUrl())){
			int width = Utils.DipToPixels(context, 100);
			int heigh = Utils.DipToPixels(context, 53);
			Picasso.with(context).load(newsPicture.getPicUrl()).resize(width, heigh).centerCrop().placeholder(R.drawable.new_loading).into(holder.leftImageView);
		}else{
			// Cancelling before clearing stops a pending load for the row's previous item from
			// landing after the image is blanked.
			Picasso.with(context).cancelRequest(holder.leftImageView);
			holder.leftImageView.setImageDrawable(null);
		}
		holder.newsTitle.setText(newsPicture.getPicDesc());
		holder.newsContent.setText(newsPicture.getPicDesc());
		// The listener is set on every bind, so a recycled row opens the picture it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(newsPicture.getPicUrl())){
					Intent intent = new Intent(context,MovePicContentActivity.class);
					
					// The head is everything after the first underscore, so abc_123 gives 123. For
					// an id with no underscore, indexOf returns -1 and the start becomes 0, so the
					// whole id is used.
					intent.putExtra("pic_id_head",newsPicture.getPicId().substring(newsPicture.getPicId().indexOf("_")+1,newsPicture.getPicId().length()));
					intent.putExtra("pic_id",newsPicture.getPicId());
					intent.putExtra("pic_url", newsPicture.getPicUrl());
					intent.putExtra("pic_desc", newsPicture.getPicDesc());
					context.startActivity(intent);
				}
			}

		});
		return convertView;
	}

	
	@Override
	public ArrayList<NewsPicture> getData() {
		if(newsPictures == null)
			this.newsPictures = new ArrayList<NewsPicture>();
		return newsPictures;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void setData(ArrayList<?> data) {
		if(data == null)
			data = new ArrayList<NewsPicture>();
		
		this.newsPictures =  (ArrayList<NewsPicture>) data;
		notifyDataSetChanged();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void addData(ArrayList<?> data) {
		if(data == null)
			data = new ArrayList<NewsPicture>();
		
		newsPictures.addAll((ArrayList<NewsPicture>)data);
		notifyDataSetChanged();
	}

	class Holder{
		ImageView leftImageView;
		TextView newsTitle;
		TextView newsContent;
	}
}
