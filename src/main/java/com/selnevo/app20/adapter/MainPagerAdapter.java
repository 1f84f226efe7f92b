/*
 * Pages through a list of picture URLs, creating a PicReadFragment for each one with that URL and
 * the picture type given at construction. setPictureList swaps the list and calls
 * notifyDataSetChanged. destroyItem removes a page's fragment from the FragmentManager outright
 * rather than only detaching it.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.selnevo.app20.fragment.PicReadFragment;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {

	Context context;
	ArrayList<String> picUrlsArrayList = new ArrayList<String>();
	String picType;
	FragmentManager fm;
	public MainPagerAdapter(FragmentManager fm, Context context,String picType) {
		super(fm);
		this.context = context;
		this.picType = picType;
		this.fm = fm;
	}
	
	public ArrayList<String> getPictureList(){
		if(picUrlsArrayList == null)
			picUrlsArrayList = new ArrayList<String>();
		return picUrlsArrayList;
	}
	
	public void setPictureList(ArrayList<String> picUrlList){
		if(picUrlList == null)
			picUrlList = new ArrayList<String>();
		
		this.picUrlsArrayList = picUrlList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return picUrlsArrayList.size();
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		FragmentTransaction ft = fm.beginTransaction();
        ft.remove((Fragment)object);
        try {
                // commitAllowingStateLoss lets the removal go through even after the host's state
                // is saved. Any exception from it is swallowed so that paging does not crash.
                ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
	}
	
	@Override
	public Fragment getItem(int arg0) {
		return PicReadFragment.newInstance(picUrlsArrayList.get(arg0),picType);
	}

}
