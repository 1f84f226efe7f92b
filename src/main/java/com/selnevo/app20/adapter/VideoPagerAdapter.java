/*
 * Shows a list of banner beans as swipeable pages, one ImageView per bean, each loading the bean's
 * thumbnail through Picasso and opening a screen chosen by the bean's classes value when tapped.
 * setBeans replaces the list and calls the overridden notifyDataSetChanged, which arms mChildCount
 * so that the following getItemPosition calls report POSITION_NONE and the pager rebuilds its
 * pages instead of keeping views bound to old beans.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnevo.app20.R;
import com.selnevo.app20.activity.NewsViewActivity;
import com.selnevo.app20.activity.PictureReadActivity;
import com.selnevo.app20.activity.VideoActivity;
import com.selnevo.app20.entity.VideoBannerBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoPagerAdapter extends PagerAdapter {
    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE; set to the page count on
     * each data change and counted down to zero.
     */
    private int mChildCount = 0;
    ArrayList<VideoBannerBean> beans = new ArrayList<>();
    Context context;

    public VideoPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy; an empty list is ignored, so the old banners stay
     * and no refresh happens.
     */
    public void setBeans(ArrayList<VideoBannerBean> beans) {
        if (beans.size() > 0) {
            this.beans = beans;
            notifyDataSetChanged();
        }
    }

    public ArrayList<VideoBannerBean> getBeans() {
        return beans;
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    /**
     * After setBeans with 3 beans, the first 3 calls return POSITION_NONE, so the pager destroys
     * and recreates those pages; later calls fall back to the default, which keeps existing pages.
     */
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key object for each page is the ImageView that instantiateItem returns, so a view
        // matches only itself.
        return arg0.equals(arg1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final VideoBannerBean bean = beans.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(bean.getThumb()).placeholder(R.drawable.new_loading).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newWebviewIntent = null;
                // classes must parse as an integer: a non-numeric value throws
                // NumberFormatException on tap, and a number other than 1, 2, 4, 10 or 11 does
                // nothing.
                switch (Integer.valueOf(bean.getClasses())) {
                    // Types 10 and 11 pass the link as a URL with show set to false, while type 1
                    // passes it as a news id.
                    case 10:
                    case 11:
                        newWebviewIntent = new Intent(context, NewsViewActivity.class);
                        newWebviewIntent.putExtra("url", bean.getLink());
                        newWebviewIntent.putExtra("show", false);
                        context.startActivity(newWebviewIntent);
                        break;
                    case 4:
                        Intent videoIntent = new Intent(context, VideoActivity.class);
                        videoIntent.putExtra("ids", bean.getLink());
                        context.startActivity(videoIntent);
                        break;
                    case 1:
                        newWebviewIntent = new Intent(context, NewsViewActivity.class);
                        newWebviewIntent.putExtra("newsID", bean.getLink());
                        newWebviewIntent.putExtra("classes", bean.getTitle());
                        context.startActivity(newWebviewIntent);
                        break;
                    case 2:
                        Intent picIntent = new Intent(context, PictureReadActivity.class);
                        picIntent.putExtra("picid", bean.getLink());
                        picIntent.putExtra("picName", bean.getTitle());
                        context.startActivity(picIntent);
                        break;
                }

            }
        });
        // Adds the page at 300 by 200 density-independent pixels; at density 2.0 that is 600 by
        // 400 pixels.
        container.addView(imageView, (int) (300 * context.getResources().getDisplayMetrics().density), (int) (200 * context.getResources().getDisplayMetrics().density));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
