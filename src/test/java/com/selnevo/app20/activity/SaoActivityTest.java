/*
 * Robolectric tests for the scan screen. scan clicks the scan button, builds the CaptureActivity
 * it starts for a result, and draws a QR code of the given text into a fake camera preview frame.
 * It feeds that frame to the preview callback, then hands the capture's result back to
 * SaoActivity. A null text feeds a blank frame, which must leave the capture open. Outcomes are
 * checked through the next started activity, the latest toast and the application's scan history
 * string.
 */
package com.selnevo.app20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scan. */
public class SaoActivityTest extends AppTestBase {

	@Test
	public void scannedUrlOpensNewsAndStaysInHistory() throws Exception {
		// an http URL is opened, stored as "time + URL" and reopened from the history row
		String url = "http://localhost:8020/m/detail/newsdetails.aspx?id=1001";
		SaoActivity sao = Robolectric.buildActivity(SaoActivity.class).setup().get();
		// With no stored history, the history row stays hidden.
		assertEquals(View.GONE, sao.findViewById(R.id.sao_his_layout).getVisibility());
		scan(sao, url);
		Intent open = shadowOf(sao).getNextStartedActivity();
		assertEquals(NewsViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(url, open.getStringExtra("url"));
		String his = MoFangApplication.application.getSaoHis();
		// History is a "yyyy-MM-dd HH:mm" timestamp followed directly by the URL. \Q...\E quotes
		// the URL so that its dots and '?' match literally.
		assertTrue(his, his.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\Q" + url + "\\E"));
		SaoActivity again = Robolectric.buildActivity(SaoActivity.class).setup().get();
		// The first 16 characters are the timestamp: a 10-character date, a space and a
		// 5-character time. The history row shows exactly that.
		assertEquals(his.substring(0, 16), ((TextView) again.findViewById(R.id.new_content)).getText().toString());
		again.findViewById(R.id.sao_his_layout).performClick();
		assertEquals(url, shadowOf(again).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void plainTextGivesErrorToast() throws Exception {
		// a frame without a code keeps scanning; plain text gives the error toast
		SaoActivity sao = Robolectric.buildActivity(SaoActivity.class).setup().get();
		scan(sao, null);
		scan(sao, "hello 123");
		assertEquals(null, shadowOf(sao).getNextStartedActivity());
		assertEquals(sao.getString(R.string.scan_promit_error), ShadowToast.getTextOfLatestToast());
		// Neither the blank frame nor the plain text was stored in history.
		assertEquals("", MoFangApplication.application.getSaoHis());
	}

	@Test
	public void cancelledScanShowsNothing() throws Exception {
		// leaving the scanner without a code gives no toast and stores nothing
		SaoActivity sao = Robolectric.buildActivity(SaoActivity.class).setup().get();
		sao.findViewById(R.id.sao_button).performClick();
		IntentForResult request = shadowOf(sao).getNextStartedActivityForResult();
		// A start for result is also recorded as a plain started activity; draining it keeps the
		// later null check from seeing it.
		shadowOf(sao).getNextStartedActivity();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
		capture.onBackPressed();
		assertTrue(capture.isFinishing());
		// The capture's own result code and intent after a back press are passed on unchanged.
		shadowOf(sao).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals(null, shadowOf(sao).getNextStartedActivity());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals("", MoFangApplication.application.getSaoHis());
	}

	static void scan(SaoActivity sao, String text) throws Exception {
		sao.findViewById(R.id.sao_button).performClick();
		IntentForResult request = shadowOf(sao).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(request.intent, shadowOf(sao).getNextStartedActivity());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
		// The capture keeps its camera in the private field mCamera, so it is read by reflection
		// to drive the shadow's preview callback.
		Camera camera = ReflectionHelpers.getField(capture, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame is sized as a YUV 4:2:0 preview buffer: width × height luminance bytes plus
		// half as much for chroma, e.g. 640×480 gives 307200 + 153600 = 460800. Only the luminance
		// plane is filled; the chroma bytes stay 0.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The code is encoded at the full preview size, so each frame pixel maps to one matrix
		// cell.
		BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules become 0 and light pixels 255 (stored as byte −1). A null code
				// leaves every pixel light, a frame with nothing to decode.
				frame[y * size.width + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		if (text == null) {
			assertFalse(capture.isFinishing());
			return;
		}
		assertTrue(capture.isFinishing());
		// A decoded code must finish the capture and release the camera.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));
		// The OK result with the decoded text is delivered to SaoActivity, which then acts on it.
		shadowOf(sao).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
	}
}
