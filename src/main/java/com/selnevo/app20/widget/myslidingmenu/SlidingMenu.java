/*
 * Lays the content view over up to two menu views and slides the content sideways to expose one
 * menu at a time. slideTo drives every open and close: it animates the content and the entering
 * menu, and records in mShowing which view is showing. The touch handlers read that state to
 * decide whether to intercept a tap or a horizontal swipe. Menus stay INVISIBLE except while
 * shown, and their margins are fixed when they are added.
 */
package com.selnevo.app20.widget.myslidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左右侧滑菜单: 内容在上, 左菜单(behind)和右菜单(secondary)在下面, 只在显示时可见。
 * 显示菜单时内容向旁边滑开 (宽度 - behindOffset), toggle 收回内容。
 */
public class SlidingMenu extends FrameLayout {
	static final int DURATION = 250;
	View mContent, mMenu, mSecondaryMenu;
	/** 0 左, 2 左右 */
	int mMode;
	int mBehindOffset;
	/** 1 全屏可滑动打开, 其他值只能点按钮打开 */
	int mTouchModeAbove;
	boolean mFadeEnabled;
	float mFadeDegree;
	float mBehindScrollScale;
	/** 0 内容, 1 左菜单, 2 右菜单 */
	int mShowing;
	float mDownX, mDownY;
	boolean mDownOnContent;
	int mTouchSlop;

	public SlidingMenu(Context context) {
		super(context);
		// The device's minimum drag distance in pixels before a movement counts as a swipe.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setContent(View content) {
		mContent = content;
		addView(content);
	}

	void setMenu(View menu) {
		mMenu = menu;
		addMenu(menu, true);
	}

	public void setSecondaryMenu(int layout) {
		mSecondaryMenu = LayoutInflater.from(getContext()).inflate(layout, this, false);
		addMenu(mSecondaryMenu, false);
	}

	/** 菜单放在内容下面, 宽度留出 behindOffset */
	private void addMenu(View menu, boolean left) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (left) {
			// A left menu stops behindOffset short of the right edge, matching the strip the
			// content leaves once it slides by width minus offset.
			lp.rightMargin = mBehindOffset;
		} else {
			lp.leftMargin = mBehindOffset;
		}
		menu.setVisibility(View.INVISIBLE);
		// Index 0 places the menu under the content, so the content draws over it.
		addView(menu, 0, lp);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/** 在加入菜单之前设置 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mShowing == 1;
	}

	public boolean isSecondaryMenuShowing() {
		return mShowing == 2;
	}

	public void showMenu(boolean animate) {
		slideTo(1, animate);
	}

	public void showSecondaryMenu(boolean animate) {
		if (mMode == 2) {
			slideTo(2, animate);
		}
	}

	/** 菜单显示时收回内容, 否则打开左菜单 */
	public void toggle() {
		slideTo(mShowing == 0 ? 1 : 0, true);
	}

	private void slideTo(int showing, boolean animate) {
		final View menu = showing == 1 ? mMenu : mSecondaryMenu;
		// Opening a menu that was never set, such as the right one before setSecondaryMenu,
		// changes nothing.
		if (showing != 0 && menu == null) {
			return;
		}
		mShowing = showing;
		// Width 1080 with offset 200 gives 880: the content moves to +880 for the left menu, −880
		// for the right, and back to 0 to close.
		int distance = getWidth() - mBehindOffset;
		int duration = animate ? DURATION : 0;
		if (showing != 0) {
			View other = showing == 1 ? mSecondaryMenu : mMenu;
			if (other != null) {
				other.setVisibility(View.INVISIBLE);
			}
			// 菜单从淡出、偏移 behindScrollScale 的位置跟着内容进来
			menu.setVisibility(View.VISIBLE);
			// With fade degree 0.35 the menu starts at alpha 0.65. With scroll scale 0.25 and
			// distance 880, the left menu starts at −220. Both values ease to their final values
			// over 250 ms.
			menu.setAlpha(mFadeEnabled && animate ? 1 - mFadeDegree : 1);
			menu.setTranslationX(animate ? (showing == 1 ? -distance : distance) * mBehindScrollScale : 0);
			menu.animate().alpha(1).translationX(0).setDuration(duration);
		}
		mContent.animate().translationX(showing == 1 ? distance : showing == 2 ? -distance : 0)
				.setDuration(duration).withEndAction(new Runnable() {

					@Override
					public void run() {
						// 收回后菜单不再可见
						if (mShowing == 0) {
							// mShowing is checked again when the animation ends, so reopening a
							// menu during the close animation leaves that menu visible.
							for (View v : new View[] { mMenu, mSecondaryMenu }) {
								if (v != null) {
									v.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});
	}

	/** 横向滑过 touchSlop 且比纵向多 */
	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// With a slop of 16 px, 40 px across and 10 px down is a swipe, but 40 px across and 50 px
		// down is not.
		return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// 菜单打开时点在露出的内容上: 拦下来, 抬起时收回
			float left = mContent.getLeft() + mContent.getTranslationX();
			// The content's visual left edge includes its translation, so while the left menu is
			// open the hit area starts at the slid position.
			mDownOnContent = mDownX >= left && mDownX < left + mContent.getWidth();
			// Intercepting here keeps a tap on the exposed content from reaching the content's
			// children. The matching up event then closes the menu in onTouchEvent.
			return mShowing != 0 && mDownOnContent;
		case MotionEvent.ACTION_MOVE:
			// Swipes are taken only while no menu is open and in full-screen touch mode; otherwise
			// the children keep their moves.
			return mShowing == 0 && mTouchModeAbove == 1 && isSwipe(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (mShowing != 0) {
				if (mDownOnContent) {
					toggle();
				}
			} else if (mTouchModeAbove == 1 && isSwipe(ev)) {
				// 向右滑出左菜单, 向左滑出右菜单
				if (ev.getX() > mDownX) {
					showMenu(true);
				} else {
					// A leftward swipe opens the right menu only in mode 2; otherwise nothing
					// happens.
					showSecondaryMenu(true);
				}
			}
		}
		// Always consuming the event keeps later events, including the up event, coming here after
		// an intercept or an unhandled down.
		return true;
	}
}
