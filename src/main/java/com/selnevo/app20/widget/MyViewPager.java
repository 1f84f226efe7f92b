/*
 * Keeps horizontal drags in the pager by claiming the gesture on touch down, then releasing it to
 * the ancestors once the movement turns mainly vertical.
 */
package com.selnevo.app20.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表头里的横幅 ViewPager: 横向拖动不让外层(列表、侧滑菜单)抢走, 纵向拖动交还给列表。
 */
public class MyViewPager extends ViewPager {
	float mDownX, mDownY;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a move 5 px sideways and 20 px down from the down point releases the
			// gesture. After that the parent may intercept the rest, and nothing claims it back
			// until the next down.
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
