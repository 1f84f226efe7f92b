/*
 * Holds the camera between onResume and onPause and shows its preview on a SurfaceView. Preview
 * starts only once both the camera and the surface exist, whichever comes second: onResume checks
 * mHasSurface and surfaceCreated checks mCamera. Each preview frame goes through onPreviewFrame.
 * The first decoded QR text is returned in the "result" extra with RESULT_OK.
 */
package com.selnevo.app20.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selnevo.app20.R;

import java.io.IOException;

/**
 * 扫描二维码：相机预览的每一帧交给 zxing 解码，第一次解出的文字以 "result" 返回
 */
public class CaptureActivity extends Activity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private boolean mHasSurface;
	private QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		mHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera can't be opened, and returns
			// null when there is no back-facing camera; both end up as null here.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		// 没有相机：返回空结果，扫描页同取消一样不提示
		if (mCamera == null) {
			// Finishing without setResult delivers RESULT_CANCELED with no data.
			finish();
			return;
		}
		mCamera.setPreviewCallback(this);
		if (mHasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on pause frees the camera for other apps; onResume opens it again.
		releaseCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 帧的前 width*height 字节是亮度 (Y)
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The whole frame is decoded, with no crop and no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			// Releasing clears the preview callback, so no more frames are decoded after the
			// result is set.
			releaseCamera();
			finish();
		} catch (ReaderException e) {
			// 这一帧里没有二维码
		} finally {
			// reset runs after every frame, found or not, so each decode starts from a fresh
			// reader.
			mReader.reset();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		// The null check lets onPause call this again after a successful decode has already
		// released the camera.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
