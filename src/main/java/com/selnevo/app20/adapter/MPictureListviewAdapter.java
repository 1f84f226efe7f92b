/*
 * Backs a list of pictures shown as wide banners with a caption. getView recycles rows through a
 * Holder, sizes the image from the screen width and loads it with Picasso. A row click records the
 * picture in history and opens PictureReadActivity with its id and title. setData keeps the
 * caller's list and addData appends to it, and both call notifyDataSetChanged.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.PictureReadActivity;
import com.selnevo.app20.entity.MPicture;
import com.selnevo.app20.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MPictureListviewAdapter extends BaseContentAdapter {

	ArrayList<MPicture> pictures = new ArrayList<MPicture>();
	LayoutInflater inflater;

	Context context;
	public MPictureListviewAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hold;
		final MPicture mPicture = pictures.get(position);
		if(null==convertView)
		{
			hold = new Holder();
			convertView = inflater.inflate(R.layout.mpic_list_item, null);
			hold.imageView = (ImageView)convertView.findViewById(R.id.left_image);
			hold.imageTitle = (TextView)convertView.findViewById(R.id.pic_content);
			convertView.setTag(hold);
		}else{
			hold =(Holder) convertView.getTag();
		}
		hold.imageTitle.setText(mPicture.getT());
		// Width is the screen width less 6 dp. Height is three fifths of the screen width less 30
		// dp, divided before multiplying so the remainder drops. For example, 1080 px with 30 dp
		// as 90 px gives 990/5*3 = 594.
		int width = MoFangApplication.screenwidth - Utils.DipToPixels(context,6);
		int heigh = (MoFangApplication.screenwidth - Utils.DipToPixels(context,30))/5*3;
		// These are RelativeLayout params, so they only take effect if the image's parent in
		// mpic_list_item is a RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, heigh);
		hold.imageView.setLayoutParams(params);
		// The Picasso resize uses the same width and height as the view's params, so the center
		// crop fills the slot exactly.
		if(mPicture.getUrl()!=null && !mPicture.getUrl().equalsIgnoreCase(""))
			Picasso.with(context).load(mPicture.getUrl()).placeholder(R.drawable.new_loading).resize(width, heigh).centerCrop().into(hold.imageView);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoFangApplication.application.manager.addMPictureHistory(mPicture, "history");
				// Only the id and title travel to PictureReadActivity; the MPicture object itself
				// is not passed.
				Intent intent= new Intent(context,PictureReadActivity.class);
				intent.putExtra("picid", mPicture.getId());
				intent.putExtra("picName", mPicture.getT());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	@Override
	public ArrayList<MPicture> getData() {
		if(pictures==null)
			this.pictures = new ArrayList<MPicture>();
		return pictures;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void setData(ArrayList<?> data) {
		if(data==null)
			data = new ArrayList<MPicture>();
		pictures = (ArrayList<MPicture>)data;
		notifyDataSetChanged();
	}
	@SuppressWarnings("unchecked")
	@Override
	public void addData(ArrayList<?> data) {
		if(data==null)
			data = new ArrayList<MPicture>();
		pictures.addAll((ArrayList<MPicture>)data);
		notifyDataSetChanged();
	}
	class Holder{
		ImageView imageView;
		TextView imageTitle;
	}

}
