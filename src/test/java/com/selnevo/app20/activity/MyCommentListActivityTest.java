/*
 * Robolectric tests for the comment list and the comment editor, built on the Cyan SDK. seed loads
 * a topic by source id, posts numbered comments under a temporary token, and upvotes the first
 * listed comment, so the screens open on known data. The helpers pull the refresh list, find a
 * visible row by its text, and pick an item from a row's popup menu. Tests switch the SDK's access
 * token to move between signed in and signed out, and signOut clears it after every test so no
 * token leaks into the next one.
 */
package com.selnevo.app20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.Constant;
import com.selnevo.app20.R;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyCommentListActivityTest extends AppTestBase {

	/**
	 * Listener that keeps the last success response in resp. A failure leaves resp null, so a
	 * caller waiting on resp keeps waiting.
	 */
	public static class L<T> implements CyanRequestListener<T> {
		public T resp;

		public void onRequestSucceeded(T r) {
			resp = r;
		}

		public void onRequestFailed(CyanException e) {
		}
	}

	static TopicLoadResp load(String source) throws Exception {
		L<TopicLoadResp> t = new L<TopicLoadResp>();
		CyanSdk.getInstance(null).loadTopic(source, "", "", 20, 5, t);
		// The SDK answers asynchronously; the helper blocks until the listener has stored the
		// response.
		waitFor(() -> t.resp != null);
		return t.resp;
	}

	public static TopicLoadResp seed(String source, int n) throws Exception {
		CyanSdk sdk = CyanSdk.getInstance(null);
		// The topic id is taken from loading the source itself, so seeding and the screens under
		// test use the same topic.
		long topic = load(source).topic_id;
		// Submitting needs a token; it is cleared right after the loop so the screens start signed
		// out.
		sdk.setAccessToken("seed");
		// Comments are named c0, c1, and so on; with n = 21 the last one is c20.
		for (int i = 0; i < n; i++)
			sdk.submitComment(topic, "c" + i, 0, "", 0, 0, "", new L<>());
		sdk.setAccessToken(null);
		// The topic is loaded again to learn the id of its first listed comment. That comment is
		// upvoted, which is why c20 is later expected as the hot comment.
		sdk.commentAction(topic, load(source).comments.get(0).comment_id, CyanSdk.CommentActionType.DING, new L<>());
		// A fresh load is returned so callers see the topic with all seeded comments in place.
		return load(source);
	}

	@After
	public void signOut() {
		CyanSdk.getInstance(null).setAccessToken(null);
	}

	static void pull(PullToRefreshListView p, boolean up) {
		ListView lv = p.getRefreshableView();
		// A positive scroll moves toward the end of the list, so true lands at the bottom for a
		// pull-up (load more) and false lands at the top for a pull-down (refresh). Twenty steps
		// of 300 px are used to reach either end.
		for (int i = 0; i < 20; i++)
			lv.scrollListBy(up ? 300 : -300);
		// The gesture is a press at y 400 released at 0 (upward swipe) for a pull-up, and the
		// reverse for a pull-down; both events are sent to the wrapper, which handles the pull.
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, up ? 400 : 0, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, up ? 0 : 400, 0));
	}

	static View row(ListView lv, String content) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			View t = lv.getChildAt(i).findViewById(R.id.comment_content);
			// Only shown views count, and the text must match exactly, so hidden or recycled
			// content views with the same text are skipped.
			if (t != null && t.isShown() && ((TextView) t).getText().toString().equals(content))
				return lv.getChildAt(i);
		}
		return null;
	}

	static void action(ListView lv, String content, int item) throws Exception {
		// The row must be laid out before it can be clicked. Clicking its content layout opens a
		// popup whose child index picks the action; the test uses 0 for reply and 1 for support.
		waitFor(() -> row(lv, content) != null);
		row(lv, content).findViewById(R.id.comment_content_layout).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
	}

	static void send(MyEditCommentActivity edit, String text) {
		edit.mCommentEditText.setText(text);
		edit.findViewById(R.id.title_btn_right).performClick();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// count -> hot and new comments, pulls, login asked, send, reply, support
	@Test
	public void countOpensCommentsThatPageSendReplyAndSupport() throws Exception {
		// 21 seeded comments, so the article's count button must read "21".
		seed("1_1023", 21);
		NewsViewNativeActivity news = Robolectric.buildActivity(NewsViewNativeActivity.class,
				new Intent().putExtra("newsID", "1023").putExtra("classes", "T")).setup().get();
		waitFor(() -> text(news, R.id.btn_talk_num_text).equals("21"));
		news.findViewById(R.id.btn_talk_num).performClick();
		ActivityController<MyCommentListActivity> c = Robolectric.buildActivity(MyCommentListActivity.class,
				shadowOf(news).getNextStartedActivity()).setup();
		MyCommentListActivity list = c.get();
		ListView lv = list.mRefreshListView.getRefreshableView();
		// The exact adapter counts pin down the paging: 23 after the first load, 24 after one
		// successful pull-up, and back to 23 after a pull-down reloads the first page.
		waitFor(() -> list.adapter.getCount() == 23);
		assertEquals("21", text(list, R.id.title_right_round_btn));
		assertEquals("c20", list.adapter.getHotComments().get(0).content);
		long topic = list.topicId;
		// An invalid topic id makes the pull-up request fail; nowPage must then still be 1.
		list.topicId = -1; // a failed pull up keeps the page number
		pull(list.mRefreshListView, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.nowPage);
		list.topicId = topic;
		pull(list.mRefreshListView, true);
		waitFor(() -> list.adapter.getCount() == 24);
		pull(list.mRefreshListView, true);
		// A further pull-up finds nothing more and shows the no_more toast.
		waitFor(() -> list.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
		pull(list.mRefreshListView, false);
		waitFor(() -> list.adapter.getCount() == 23);

		list.findViewById(R.id.comment_now).performClick();
		// Signed out, the comment button only shows the login dialog and starts no editor.
		assertEquals(list.getString(R.string.login_null), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(list).getNextStartedActivity());
		CyanSdk.getInstance(list).setAccessToken("tc");
		list.findViewById(R.id.comment_now).performClick();
		MyEditCommentActivity edit = next(list, MyEditCommentActivity.class);
		send(edit, "hello");
		waitFor(() -> edit.isFinishing());
		// Pausing and resuming makes the list reload, which raises the count to 22.
		c.pause().resume();
		waitFor(() -> text(list, R.id.title_right_round_btn).equals("22"));
		action(lv, "hello", 0);
		MyEditCommentActivity reply = next(list, MyEditCommentActivity.class);
		send(reply, "re");
		waitFor(() -> reply.isFinishing());
		c.pause().resume();
		waitFor(() -> text(list, R.id.title_right_round_btn).equals("23"));
		// The reply appears inside its parent's row as "nick : text", with "tc" as the nick tied
		// to the token.
		waitFor(() -> row(lv, "hello") != null && ((TextView) row(lv, "hello").findViewById(R.id.comment_content_other)).getText().toString().equals("tc : re"));
		action(lv, "hello", 1);
		waitFor(() -> list.getString(R.string.support_success).equals(ShadowToast.getTextOfLatestToast()));
		// Support raises the row's like counter to 1.
		waitFor(() -> ((TextView) row(lv, "hello").findViewById(R.id.good_num_textview)).getText().toString().equals("1"));
	}

	// Rules: an empty comment is refused with a toast, a signed-out reply asks login; the inline send adds
	@Test
	public void emptyOrSignedOutSendRefusedAndInlineSendAdds() throws Exception {
		// One comment is seeded under source "1_tc_9". The picture screen opened below with pic_id
		// "tc_9" shows exactly that comment.
		TopicLoadResp r = seed("1_tc_9", 1);
		MyEditCommentActivity reply = Robolectric.buildActivity(MyEditCommentActivity.class, new Intent().putExtra("topic_id",
				r.topic_id).putExtra("reply_id", r.comments.get(0).comment_id).putExtra("reply_nick", "seed")).setup().get();
		// The reply editor was opened while signed out, so sending asks for login instead of
		// posting.
		send(reply, "x");
		assertEquals(reply.getString(R.string.login_null), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		CyanSdk.getInstance(null).setAccessToken("tc");
		MyEditCommentActivity edit = Robolectric.buildActivity(MyEditCommentActivity.class,
				new Intent().putExtra("topic_id", r.topic_id)).setup().get();
		send(edit, "  ");
		assertEquals(edit.getString(R.string.comment_null), ShadowToast.getTextOfLatestToast());
		// Neither the refused empty send nor the refused signed-out reply closed its editor.
		assertFalse(edit.isFinishing() || reply.isFinishing());
		MovePicContentActivity pic = Robolectric.buildActivity(MovePicContentActivity.class, new Intent()
				.putExtra("pic_id", "tc_9").putExtra("pic_id_head", "9").putExtra("pic_desc", "d")
				.putExtra("pic_url", Constant.BASE_URL_STRING + "img/w14_3.png")).setup().get();
		waitFor(() -> pic.adapter != null);
		assertEquals(1, pic.adapter.getComments().size());
		// The seeded comment has no replies of its own.
		assertEquals(0, pic.adapter.getComments().get(0).comments.size());
		pic.editCommentPic.setText(" ");
		pic.findViewById(R.id.comment_pic).performClick();
		assertEquals(edit.getString(R.string.comment_null), ShadowToast.getTextOfLatestToast());
		pic.editCommentPic.setText("nice");
		pic.findViewById(R.id.comment_pic).performClick();
		// The inline send puts the new comment first and clears the input box.
		waitFor(() -> pic.adapter.getComments().size() == 2);
		assertEquals("nice", pic.adapter.getComments().get(0).content);
		assertEquals("", pic.editCommentPic.getText().toString());
	}
}
