/*
 * Clips the image to the largest circle centred in the view before the normal drawing runs.
 */
package com.selnevo.app20.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形的 ImageView (头像): 画之前按内切圆裁剪。
 */
public class RoundImageView extends ImageView {
	Path mPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		// A 100×60 view gets a circle centred at (50, 30) with radius 30. The path is rebuilt on
		// each draw, so size changes take effect.
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
