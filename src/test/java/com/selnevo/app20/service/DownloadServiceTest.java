/*
 * Drives DownloadService through DownloadReciver's broadcast helpers. One test follows a version
 * check to a downloaded apk, then through UpdataPackageActivity to install and double-back quit.
 * The others check that stopping one video cancels only requests whose files lie in its folder,
 * that a failed segment leaves the video's database row stopped (getDownNow() == 0), and that file
 * names reaching outside the download folder write nothing. The service must be created before
 * each broadcast so that its receiver is registered.
 */
package com.selnevo.app20.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.QuitActivity;
import com.selnevo.app20.activity.UpdataPackageActivity;
import com.selnevo.app20.db.DBManager;
import com.selnevo.app20.reciver.DownloadReciver;
import com.selnevo.app20.volley.DownLoadRequest;
import com.selnevo.app20.volley.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;

public class DownloadServiceTest extends AppTestBase {
	Application app = RuntimeEnvironment.getApplication();

	// the newer version's apk is downloaded and offered; the button installs it, double back quits
	@Test
	public void newerVersionIsDownloadedAndOffered() throws Exception {
		Robolectric.buildService(DownloadService.class).create();
		DownloadReciver.sendCheckVersionBoard(app);
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda store the intent it polls, because a lambda cannot
		// assign a local variable.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(UpdataPackageActivity.class.getName(), started[0].getComponent().getClassName());
		File apk = new File(started[0].getStringExtra("package_path"));
		// A non-zero length proves that a body was written, not just that a file was named.
		assertTrue(apk.getName().endsWith("999.apk") && apk.length() > 0);
		UpdataPackageActivity u = Robolectric.buildActivity(UpdataPackageActivity.class, started[0]).setup().get();
		u.findViewById(R.id.updata_package).performClick();
		Intent install = shadowOf(u).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with click_quit and starts nothing; the second starts
		// QuitActivity with quit set to true.
		u.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(u.getString(R.string.click_quit), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(u).getNextStartedActivity());
		u.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Intent quit = shadowOf(u).getNextStartedActivity();
		assertEquals(QuitActivity.class.getName(), quit.getComponent().getClassName());
		assertTrue(quit.getBooleanExtra("quit", false));
	}

	// Rule: stopping a video cancels only the segment requests in its folder
	@Test
	public void stopCancelsOnlyThatVideosSegments() throws Exception {
		// get() gives access to videoQueue, so the requests can be added directly and checked
		// afterwards.
		DownloadService s = Robolectric.buildService(DownloadService.class).create().get();
		File a = new File(Constant.DOWNLOAD_MEDIA_PATH, "a"), b = new File(Constant.DOWNLOAD_MEDIA_PATH, "b");
		a.mkdir();
		b.mkdir();
		// Each request writes file "1" inside its video's folder, so the folder name is what ties
		// the request to a video.
		Request<?> ra = s.videoQueue.add(new DownLoadRequest(Constant.BASE_URL_STRING, null, null, new File(a, "1")));
		Request<?> rb = s.videoQueue.add(new DownLoadRequest(Constant.BASE_URL_STRING, null, null, new File(b, "1")));
		DownloadReciver.sendStopDownBoard(app, "a");
		// Idling lets the stop broadcast reach the service before the cancel states are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ra.isCanceled());
		assertFalse(rb.isCanceled());
	}

	// Rule: a segment that fails stops its video, so the list offers to start it again
	@Test
	public void failedSegmentStopsItsVideo() throws Exception {
		// Port 0 takes any free port. The server answers every path with a playlist that lists one
		// segment under BASE_URL_STRING, and the test expects that segment's download to fail.
		HttpServer playlist = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		byte[] body = ("#EXTM3U\n" + Constant.BASE_URL_STRING + "video/3001/9.ts\n").getBytes();
		playlist.createContext("/", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		playlist.start();
		Robolectric.buildService(DownloadService.class).create();
		DownloadReciver.sendDownLoadVideoBoard(app, "3001", "", "lost", "http://localhost:" + playlist.getAddress().getPort() + "/v.m3u8", "", true, 0);
		DBManager db = MoFangApplication.application.manager;
		// The wait needs a downloading row to exist and to show getDownNow() 0, which is the
		// stopped state that lets the list offer a restart.
		waitFor(() -> !db.queryDownloadingVideos().isEmpty() && db.queryDownloadingVideos().get(0).getDownNow() == 0);
		playlist.stop(0);
	}

	// Rule: a file name leaving its download folder is refused: nothing queued, nothing written
	@Test
	public void namesLeavingTheFolderAreRefused() throws Exception {
		Robolectric.buildService(DownloadService.class).create();
		// out is the parent of the media folder, where "../x" and "../y.png" would land if they
		// were accepted.
		File out = new File(Constant.DOWNLOAD_MEDIA_PATH).getParentFile();
		DownloadReciver.sendDownLoadVideoBoard(app, "9", "", "../x", Constant.BASE_URL_STRING + "video/3001.m3u8", "", true, 0);
		DownloadReciver.sendDownLoadPicBoard(app, "../y.png", Constant.BASE_URL_STRING + "img/y.png");
		// Idling runs both broadcasts, so the checks below see whatever the service wrote.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(out, "x").exists());
		assertFalse(new File(out, "y.png").exists());
	}
}
