/*
 * Wraps a scrollable child view in a FrameLayout and turns a long vertical drag that starts at the
 * child's top or bottom edge into a refresh callback. Subclasses build the child and report when
 * it sits at either edge. On press, the touch dispatch samples those edge checks. On release, it
 * compares the release point with the press point, and on a long enough drag it shows the header
 * or footer hint and calls the listener. The mRefreshing flag then blocks further triggers until
 * onRefreshComplete hides both hints.
 */
package com.selnevo.app20.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnevo.app20.R;

/**
 * 包着一个可刷新控件 T: 在顶部下拉触发 onPullDownToRefresh, 在底部上拉触发 onPullUpToRefresh,
 * 刷新中显示头部/尾部的加载提示, 直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public enum Mode {
		DISABLED, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	T mRefreshableView;
	Mode mMode = Mode.BOTH;
	OnRefreshListener2<T> mOnRefreshListener;
	boolean mRefreshing;
	float mDownY;
	boolean mReadyForPullStart, mReadyForPullEnd;
	/** 触发刷新要拉的距离 */
	int mPullDistance;
	/** 加载提示, 各包一层 FrameLayout: 提示隐藏时这一行高度为0 */
	protected FrameLayout mHeaderLayout, mFooterLayout;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This must run before the hint rows are built, because their padding is derived from it.
		// At density 2.0 it is 100 px, so each hint text gets 25 px of padding above and below.
		mPullDistance = (int) (50 * getResources().getDisplayMetrics().density);
		mHeaderLayout = newLoadingLayout(context);
		mFooterLayout = newLoadingLayout(context);
		// This is called only after both hint rows exist, so the subclass can place them inside
		// the child it builds.
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	private FrameLayout newLoadingLayout(Context context) {
		FrameLayout layout = new FrameLayout(context);
		TextView text = new TextView(context);
		text.setText(R.string.pull_refreshing);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, mPullDistance / 4, 0, mPullDistance / 4);
		text.setVisibility(View.GONE);
		layout.addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return layout;
	}

	/** 建可刷新控件, 把 mHeaderLayout / mFooterLayout 放在它的头尾 */
	protected abstract T createRefreshableView(Context context);

	/** 已在顶部, 可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 已到底部, 可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Clears the flag and hides both hints, whichever one was shown.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.getChildAt(0).setVisibility(View.GONE);
		mFooterLayout.getChildAt(0).setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// In DISABLED mode, during a refresh, or with no listener, every event passes untouched.
		// ACTION_MOVE is never examined, only the press and release points.
		if (mMode == Mode.BOTH && !mRefreshing && mOnRefreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 按下时记下是否在顶部/底部, 拉动之后列表的位置就变了
				mDownY = ev.getY();
				mReadyForPullStart = isReadyForPullStart();
				mReadyForPullEnd = isReadyForPullEnd();
				break;
			case MotionEvent.ACTION_UP:
				// A positive dy means the finger moved down. With a 100 px threshold, a press at
				// y=300 and release at y=450 gives dy=150, a pull-down if the child was at its top
				// on press. A release at y=180 gives -dy=120, a pull-up if the child was at its
				// bottom on press.
				float dy = ev.getY() - mDownY;
				if (dy > mPullDistance && mReadyForPullStart) {
					mRefreshing = true;
					mHeaderLayout.getChildAt(0).setVisibility(View.VISIBLE);
					mOnRefreshListener.onPullDownToRefresh(this);
				} else if (-dy > mPullDistance && mReadyForPullEnd) {
					mRefreshing = true;
					mFooterLayout.getChildAt(0).setVisibility(View.VISIBLE);
					mOnRefreshListener.onPullUpToRefresh(this);
				}
				break;
			}
		}
		// The event always goes on to the child, so drags still scroll and taps still click
		// whether or not a refresh started.
		return super.dispatchTouchEvent(ev);
	}
}
