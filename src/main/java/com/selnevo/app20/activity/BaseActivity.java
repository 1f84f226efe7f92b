/*
 * Base for the app's pages: title-bar text and width helpers, a short Toast, and an opt-in
 * right-swipe that closes the page. The title helpers look up R.id.title_text, so they only work
 * after setContentView has loaded a layout containing it.
 */
package com.selnevo.app20.activity;

import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app20.R;

/**
 * 各页面的基类: 标题栏文字、短提示和右滑返回
 */
public class BaseActivity extends FragmentActivity {
	GestureDetector mGestureDetector;

	/** 标题栏 (title_text) 文字 */
	public void setTitleTextView(int resId) {
		setTitleTextView(getString(resId));
	}

	public void setTitleTextView(String title) {
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	/** 标题宽度和左右边距 (像素), 让出标题栏两边的按钮 */
	public void setTitleTextviewMargin(int width, int margin) {
		TextView title = (TextView) findViewById(R.id.title_text);
		// The cast requires the title's layout params to be MarginLayoutParams. Width and both
		// margins are set together and then reapplied.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
		params.width = width;
		params.leftMargin = margin;
		params.rightMargin = margin;
		title.setLayoutParams(params);
	}

	/** 短提示 (调用者的第二个参数都是 null) */
	public void makeShortToast(int resId, Object[] formatArgs) {
		// formatArgs is not used; the string resource is shown as is.
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/** 开启手势: 向右快速滑动关闭本页 */
	public void initGesture() {
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Closes only on a rightward fling longer than 200 px whose vertical drift is
				// under half the horizontal: dx 300 and dy 100 closes, while dx 300 and dy 200
				// does not. e1 is checked because it can be null.
				if (e1 != null && e2.getX() - e1.getX() > 200
						&& Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX()) / 2) {
					finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch before the child views, and a consumed fling stops
		// dispatch. Until initGesture runs the detector is null and touches pass through normally.
		if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}
}
