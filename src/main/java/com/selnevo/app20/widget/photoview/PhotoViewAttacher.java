package com.selnevo.app20.widget.photoview;

import android.view.View;

/**
 * PhotoView 的点击回调
 */
public class PhotoViewAttacher {

	public interface OnViewTapListener {
		/** x, y: where the view was tapped, in the view's own coordinates */
		void onViewTap(View view, float x, float y);
	}
}
