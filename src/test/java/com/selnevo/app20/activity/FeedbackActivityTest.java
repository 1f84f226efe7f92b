/*
 * Robolectric tests for the feedback screen. Each call to send builds a fresh activity, fills the
 * content and mail fields, and clicks the title-bar button. The tests then check the latest toast,
 * whether the activity finishes, and which maps the local ContentServer recorded in its feedbacks
 * list. The recorded maps are read by index in the order the sends happened.
 */
package com.selnevo.app20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.ContentServer;

/** Feedback. */
public class FeedbackActivityTest extends AppTestBase {

	@Test
	public void feedbackIsSentThenThanksAndCloses() throws Exception {
		// text and mail reach feedback.ashx, thanks toast, screen closes
		FeedbackActivity feed = send(" 很好 玩 100% ", "a@b.cn");
		waitFor(() -> feed.isFinishing());
		assertEquals(feed.getString(R.string.thank_feed), ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = ContentServer.feedbacks.get(0);
		assertEquals("很好 玩 100%", sent.get("content"));
		assertEquals("a@b.cn", sent.get("mail"));
		assertEquals(feed.getString(R.string.topic_id), sent.get("topicid"));
		// The '&' and '+' in both fields act as form separators or spaces if not encoded, so this
		// second send checks that they reach the server literally.
		FeedbackActivity amp = send("画面&音效 1+1=2", "tester+qa@example.cn");
		waitFor(() -> amp.isFinishing());
		assertEquals("画面&音效 1+1=2", ContentServer.feedbacks.get(1).get("content"));
		assertEquals("tester+qa@example.cn", ContentServer.feedbacks.get(1).get("mail"));
	}

	@Test
	public void emptyTextOnlyToastsAndBlankMailSendsPlaceholder() throws Exception {
		// empty text sends nothing and stays; a blank mail is sent as "空"
		FeedbackActivity feed = send("  ", "a@b.cn");
		assertEquals(feed.getString(R.string.feed_null), ShadowToast.getTextOfLatestToast());
		// A whitespace-only text counts as empty: the feed_null toast appears and the screen stays
		// open for another try.
		assertFalse(feed.isFinishing());
		((EditText) feed.findViewById(R.id.feed_content)).setText("x");
		((EditText) feed.findViewById(R.id.feed_mail)).setText(" ");
		feed.findViewById(R.id.title_right_layout).performClick();
		waitFor(() -> feed.isFinishing());
		// Exactly one recorded feedback shows that the blank attempt above sent nothing; only this
		// second click did.
		assertEquals(1, ContentServer.feedbacks.size());
		assertEquals("空", ContentServer.feedbacks.get(0).get("mail"));
		assertEquals("x", ContentServer.feedbacks.get(0).get("content"));
	}

	static FeedbackActivity send(String text, String mail) {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the fields are filled.
		FeedbackActivity feed = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feed.findViewById(R.id.feed_content)).setText(text);
		((EditText) feed.findViewById(R.id.feed_mail)).setText(mail);
		feed.findViewById(R.id.title_right_layout).performClick();
		return feed;
	}
}
