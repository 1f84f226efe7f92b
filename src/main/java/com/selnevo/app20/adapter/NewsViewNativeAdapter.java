/*
 * Shows a parsed article body as a list. setNews takes the body items and collects the image
 * addresses in their order, and getItemViewType splits rows into text and image. getView then
 * builds a plain TextView or an ImageView loaded by Picasso. Tapping an image starts
 * PictureReadActivity with the whole MNewContent, the address list and that image's index in it.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevo.app20.R;
import com.selnevo.app20.activity.PictureReadActivity;
import com.selnevo.app20.entity.MNewContent;
import com.selnevo.app20.entity.MNewContentItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 新闻正文: one row per body item, text rows and picture rows; a picture tap opens the pictures
 * of the article in PictureReadActivity at that picture.
 */
public class NewsViewNativeAdapter extends BaseAdapter {

	private static final int TYPE_TEXT = 0;
	private static final int TYPE_IMG = 1;

	Context context;
	MNewContent mNew;
	ArrayList<MNewContentItem> items = new ArrayList<MNewContentItem>();
	ArrayList<String> picUrls = new ArrayList<String>();

	public NewsViewNativeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not notify the list, so a caller that replaces content after the list is shown has to
	 * call notifyDataSetChanged itself.
	 */
	public void setNews(MNewContent news) {
		mNew = news;
		items = news.getContentsArrayList();
		picUrls = new ArrayList<String>();
		for (MNewContentItem item : items) {
			if (isImg(item)) {
				picUrls.add(item.getContent());
			}
		}
	}

	private boolean isImg(MNewContentItem item) {
		// The type match ignores case, so "IMG" also counts as an image; every other type,
		// including null, is shown as text.
		return "img".equalsIgnoreCase(item.getType());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * With two view types the list hands getView a recycled view of the same kind only, which is
	 * what keeps the casts of convertView in getView valid.
	 */
	@Override
	public int getItemViewType(int position) {
		return isImg(items.get(position)) ? TYPE_IMG : TYPE_TEXT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MNewContentItem item = items.get(position);
		// Converts 10dp to pixels. For example, at density 2.0 pad is 20, which gives 20px on the
		// sides and 10px at top and bottom.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		if (!isImg(item)) {
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(context);
				textView.setPadding(pad, pad / 2, pad, pad / 2);
			}
			textView.setText(item.getContent());
			return textView;
		}
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setAdjustViewBounds(true);
			imageView.setPadding(pad, pad / 2, pad, pad / 2);
		}
		Picasso.with(context).load(item.getContent()).placeholder(R.drawable.new_loading).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PictureReadActivity.class);
				intent.putExtra("news", mNew);
				intent.putExtra("picUrls", picUrls);
				// indexOf returns the first match, so if the same address appears twice, a tap on
				// either copy opens at the first one.
				intent.putExtra("position", picUrls.indexOf(item.getContent()));
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
