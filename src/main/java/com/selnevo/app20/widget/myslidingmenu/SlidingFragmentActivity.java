package com.selnevo.app20.widget.myslidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 带侧滑菜单的 FragmentActivity: setContentView 的布局在上, setBehindContentView 的布局是左菜单。
 */
public class SlidingFragmentActivity extends FragmentActivity {
	SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mSlidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
		super.setContentView(mSlidingMenu);
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}
}
