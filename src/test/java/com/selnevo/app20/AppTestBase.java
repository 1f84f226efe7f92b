package com.selnevo.app20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ContentServer;

/**
 * Runs the app under Robolectric against the content server stand-in on this machine (port 8020, the
 * address the app's settings name, or the port in the system property "server.port", which the
 * settings are then pointed at), and helps to wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static HttpServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = ContentServer.start(Integer.getInteger("server.port", 8020));
		}
		if (server.getAddress().getPort() != 8020) {
			Constant.BASE_URL_STRING = Constant.BASE_URL_HEAD = Constant.BASE_NATIVE_URL_HEAD = "http://localhost:" + server.getAddress().getPort() + "/";
		}
		// the support library's LocalBroadcastManager is a process-wide singleton: drop the receivers of earlier tests
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		ContentServer.feedbacks.clear();
		ContentServer.operations.clear();
		ContentServer.binds.clear();
	}

	/** Runs the main looper (and its clock) until the condition holds; the app's threads work meanwhile. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Builds and shows the activity that {@code from} started last, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts of the visible TextViews below a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
