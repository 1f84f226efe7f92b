/*
 * Backs a list of news items. getView inflates or recycles a row and fills its thumbnail, title
 * and summary from the MNew at that position. It also wires a click that records the item in
 * history and opens a detail screen chosen by the news_show_type string resource. setData swaps
 * the list and addData extends it, and both call notifyDataSetChanged so the list view redraws.
 * setData keeps the caller's list rather than a copy, so later changes to that list show up here.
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

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.NewsViewActivity;
import com.selnevo.app20.activity.NewsViewNativeActivity;
import com.selnevo.app20.entity.MNew;
import com.selnevo.app20.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MNewListviewAdapter extends BaseContentAdapter {

	ArrayList<MNew> news = new ArrayList<MNew>();
	LayoutInflater inflater;
	
	Context context;
	public MNewListviewAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder ;
		final MNew mNew = news.get(position);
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
		
		if(mNew.getP()!=null && !mNew.getP().equalsIgnoreCase("")){
			// Picasso resizes the image to 100 by 53 dp converted to pixels and center-crops it,
			// so the decoded bitmap matches the thumbnail slot rather than the full source size.
			int width = Utils.DipToPixels(context, 100);
			int heigh = Utils.DipToPixels(context, 53);
			if(mNew.getP()!=null && !mNew.getP().equalsIgnoreCase(""))
				Picasso.with(context).load(mNew.getP()).resize(width, heigh).centerCrop().placeholder(R.drawable.new_loading).into(holder.leftImageView);
		}else{
			// A recycled row drops the picture of the item it showed before.
			Picasso.with(context).cancelRequest(holder.leftImageView);
			holder.leftImageView.setImageDrawable(null);
		}
		holder.newsTitle.setText(mNew.getT());
		holder.newsContent.setText(mNew.getN());
		// The listener is set again on every bind, so a recycled row opens the item it now shows
		// rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// History is recorded before the show type is checked, so a click still adds
				// history when type 3 opens nothing.
				MoFangApplication.application.manager.addMNewHistory(mNew, "history");
				Intent intent = null;
				// The resource must parse as an integer or every click throws. Type 1 and unlisted
				// values open NewsViewActivity; type 3 opens nothing.
				switch (Integer.valueOf(context.getString(R.string.news_show_type))) {
				case 1:
					intent = new Intent(context,NewsViewActivity.class);
					break;
				case 2:
				{
					String cval="0";
					// An empty field1 counts as 0 and opens NewsViewNativeActivity. Any other
					// value must parse as an integer, and a nonzero one such as 5 opens
					// NewsViewActivity.
					cval=TextUtils.isEmpty(mNew.getField1())?"0":mNew.getField1();
					if(Integer.valueOf(cval)== 0)
						intent = new Intent(context,NewsViewNativeActivity.class);
					else
						intent = new Intent(context,NewsViewActivity.class);
				}
					break;
				case 3:
					break;
				default:
					intent = new Intent(context,NewsViewActivity.class);
					break;
				}
				if (intent == null)
					return;
				intent.putExtra("newsID",mNew.getId());
				intent.putExtra("classes", mNew.getT());
				intent.putExtra("fromurl", mNew.getFromurl());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	
	@Override
	public ArrayList<MNew> getData() {
		if(news == null)
			this.news = new ArrayList<MNew>();
		return news;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void setData(ArrayList<?> data) {
		if(data == null)
			data = new ArrayList<MNew>();
		
		this.news =  (ArrayList<MNew>) data;
		notifyDataSetChanged();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void addData(ArrayList<?> data) {
		if(data == null)
			data = new ArrayList<MNew>();
		
		news.addAll((ArrayList<MNew>)data);
		notifyDataSetChanged();
	}

	class Holder{
		ImageView leftImageView;
		TextView newsTitle;
		TextView newsContent;
	}
}
