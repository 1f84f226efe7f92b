/*
 * Exercises the push receiver with broadcasts shaped like PushManager's: event builds them and
 * send delivers them on the main looper. The first test starts BoardActivity, which binds and then
 * stores the ids in MoFangApplication, reports them to ContentServer.binds and sets the topic tag.
 * It also checks that an empty bind sets nothing and that an unbind binds again. The second test
 * follows a notification click through QuitActivity to the board and the named item.
 */
package com.selnevo.app20.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.BoardActivity;
import com.selnevo.app20.activity.NewsViewNativeActivity;
import com.selnevo.app20.activity.PictureReadActivity;
import com.selnevo.app20.activity.QuitActivity;
import com.selnevo.app20.activity.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

import server.ContentServer;

/** Push. */
public class MPushReciverTest extends AppTestBase {

	@Test
	public void boardBindsPushAndReportsIds() throws Exception {
		// bind stores the ids, reports them to push.ashx and sets the topic tag; a failed bind does nothing, an unbind binds again
		PushManager.tags.clear();
		// Clearing userId lets the wait below see ids from this bind rather than from an earlier
		// test.
		MoFangApplication.userId = null;
		Robolectric.buildActivity(BoardActivity.class).setup();
		// The report to the server is asynchronous, so the test waits for both the stored ids and
		// the server record.
		waitFor(() -> MoFangApplication.userId != null && !ContentServer.binds.isEmpty());
		Map<String, String> bind = ContentServer.binds.get(0);
		assertEquals(MoFangApplication.userId, bind.get("userid"));
		assertEquals(MoFangApplication.channerId, bind.get("channelid"));
		assertEquals(MoFangApplication.appId, bind.get("appid"));
		String topic = RuntimeEnvironment.getApplication().getString(R.string.topic_id);
		assertEquals(topic, bind.get("topicid"));
		// setTags adds only tags not yet listed, so exactly one entry means only the topic tag was
		// set.
		assertEquals(Arrays.asList(topic), PushManager.tags);
		PushManager.tags.clear();
		// This bind event carries no app, user or channel id extras, so the receiver gets null ids
		// and must set no tag.
		send(event("bind"));
		assertEquals(0, PushManager.tags.size());
		// The server record is cleared first so the wait below sees only a bind caused by the
		// unbind.
		ContentServer.binds.clear();
		send(event("unbind"));
		waitFor(() -> !ContentServer.binds.isEmpty());
	}

	@Test
	public void notificationClickOpensBoardThenTheNamedItem() throws Exception {
		// click opens QuitActivity, the board, then the item of the type (none for an unknown type or bad content)
		Object[][] cases = { { "{\"type\":\"1\",\"ids\":\"1001\"}", NewsViewNativeActivity.class, "newsID" },
				{ "{\"type\":\"2\",\"ids\":\"1001\"}", PictureReadActivity.class, "picid" },
				{ "{\"type\":\"4\",\"ids\":\"1001\"}", VideoActivity.class, "ids" },
				{ "{\"type\":\"6\",\"ids\":\"1001\"}", PictureReadActivity.class, "partId" },
				{ "{\"type\":\"3\",\"ids\":\"1001\"}", null, null }, { "no json", null, null }, { null, null, null } };
		Application app = RuntimeEnvironment.getApplication();
		// Each case holds the custom_content JSON, the expected item activity and the extra that
		// carries the id. Type 3, text that is not JSON, and null all expect the board alone.
		for (Object[] c : cases) {
			send(event("notification_clicked").putExtra("title", "T").putExtra("custom_content", (String) c[0]));
			// The receiver starts only QuitActivity; QuitActivity in turn starts the item activity
			// first and the board after it.
			Intent click = shadowOf(app).getNextStartedActivity();
			assertEquals(QuitActivity.class.getName(), click.getComponent().getClassName());
			QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, click).setup().get();
			Intent last = shadowOf(quit).getNextStartedActivity();
			if (c[1] != null) {
				assertEquals(((Class<?>) c[1]).getName(), last.getComponent().getClassName());
				assertEquals("1001", last.getStringExtra((String) c[2]));
				last = shadowOf(quit).getNextStartedActivity();
			}
			assertEquals(BoardActivity.class.getName(), last.getComponent().getClassName());
			// Nothing more is started after the board, so a case never opens two items.
			assertNull(shadowOf(quit).getNextStartedActivity());
		}
	}

	static Intent event(String method) {
		Application app = RuntimeEnvironment.getApplication();
		// Setting the package limits delivery to this app's receivers, the same way
		// PushManager.startWork sends its bind.
		return new Intent(FrontiaPushMessageReceiver.ACTION).setPackage(app.getPackageName()).putExtra("method", method);
	}

	static void send(Intent event) {
		RuntimeEnvironment.getApplication().sendBroadcast(event);
		// Idling the main looper runs onReceive before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
