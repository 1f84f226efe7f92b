/*
 * Stand-in for the android-gif-drawable library: the served AAR decodes GIFs with native code
 * that cannot load on the JVM host. This one reads the file, refuses anything that is not a GIF
 * (GIF87a/GIF89a header) and shows the first frame; it does not animate.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifDrawable extends Drawable {

	private Bitmap mBitmap;

	/** @throws IOException when the file is missing, short or not a GIF */
	public GifDrawable(File file) throws IOException {
		byte[] head = new byte[6];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(head);
		} finally {
			in.close();
		}
		String magic = new String(head, "US-ASCII");
		if (!magic.equals("GIF87a") && !magic.equals("GIF89a")) {
			throw new IOException("not a GIF: " + file);
		}
		try {
			mBitmap = BitmapFactory.decodeFile(file.getPath());
		} catch (RuntimeException e) {
			// the JVM host's decoder throws on a damaged frame where a device returns null
		}
	}

	/** No frames to advance here: redraws the first frame. */
	public void start() {
		invalidateSelf();
	}

	/** Frees the decoded frame. */
	public void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, null, getBounds(), null);
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
