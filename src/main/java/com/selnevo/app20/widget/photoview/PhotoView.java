package com.selnevo.app20.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片浏览用的 ImageView：单击时回调 OnViewTapListener
 */
public class PhotoView extends ImageView {

	float mTapX, mTapY;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewTapListener(final PhotoViewAttacher.OnViewTapListener listener) {
		// A tap is the platform's click; the press point is kept for the callback.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onViewTap(v, mTapX, mTapY);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTapX = event.getX();
			mTapY = event.getY();
		}
		return super.onTouchEvent(event);
	}
}
