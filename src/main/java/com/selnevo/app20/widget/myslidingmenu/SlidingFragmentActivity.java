/*
 * Hosts the content inside a SlidingMenu. onCreate creates the container, setContentView inflates
 * the layout into it and makes the container the window content, and setBehindContentView adds the
 * left menu. Subclasses must call super.onCreate before either setter, since both use the
 * container.
 */
package com.selnevo.app20.widget.myslidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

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

	/** 左或右菜单打开时 Back 收回菜单 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (mSlidingMenu.isMenuShowing() || mSlidingMenu.isSecondaryMenuShowing())) {
			// toggle closes whichever menu is open, left or right.
			mSlidingMenu.toggle();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
