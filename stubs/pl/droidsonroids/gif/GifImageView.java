/*
 * Stand-in for the android-gif-drawable library (its native decoder cannot load on the JVM
 * host): the view a GifDrawable is shown in, a plain ImageView.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
