/*
 * Tests two list adapters on answers fetched from the content server. The first test checks that a
 * reused row view is redrawn for its own item only, and that a GIF part still draws. The second
 * test drives one part row's controls and checks the effects in several places: the DBManager
 * history records, the operations ContentServer recorded, the activities started from host and the
 * latest popup window.
 */
package com.selnevo.app20.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.MyCommentListActivity;
import com.selnevo.app20.activity.PictureReadActivity;
import com.selnevo.app20.db.DBManager;
import com.selnevo.app20.entity.MNew;
import com.selnevo.app20.entity.MPart;
import com.selnevo.app20.http.HttpClients;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;

import server.ContentServer;

public class MpartListAdapterTest extends AppTestBase {

	/**
	 * Resets the static commentId that the comment click sets, so the value does not leak into
	 * later tests.
	 */
	@After
	public void clear() {
		MoFangApplication.commentId = null;
	}

	// Rules: a news row reused for an item without a picture drops the old picture; a GIF part with no height still draws
	@Test
	public void rowsDrawOnlyTheirOwnItem() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MNewListviewAdapter news = new MNewListviewAdapter(host);
		// Requests page 1 with 2 news items.
		news.setData(MNew.parseNews(HttpClients.doGetBytes(MessageFormat.format(Constant.GET_NEWS_BY_PAGE, Constant.BASE_URL_STRING, "1", "2", "0", "", "", ""))));
		// Blanking field "p" turns item 1 into an item without a picture.
		news.getData().get(1).setValue("p", "");
		View row = news.getView(0, null, null);
		assertNotNull(((ImageView) row.findViewById(R.id.left_image)).getDrawable());
		// Passing row as convertView reuses the view that already shows item 0's picture, so the
		// image must be cleared rather than left over.
		assertNull(((ImageView) news.getView(1, row, null).findViewById(R.id.left_image)).getDrawable());
		MpartListAdapter parts = new MpartListAdapter(host);
		parts.setData(MPart.parseParts(HttpClients.doGetBytes(MessageFormat.format(Constant.GET_PART_BY_PAGE,
				Constant.BASE_URL_STRING, "1", "3", "", "", host.getString(R.string.topic_id), ""))));
		// Blanking field3 of part 1, which ParseTest reads as "197", leaves that part with no
		// height; the gif icon must still be visible.
		parts.getData().get(1).setValue("field3", "");
		assertEquals(View.VISIBLE, parts.getView(1, null, null).findViewById(R.id.gif_icon).getVisibility());
	}

	// a part row's favourite toggle, one ding, picture reader for types 2/3, comments, share
	@Test
	public void partRowActions() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MpartListAdapter adapter = new MpartListAdapter(host);
		adapter.setData(MPart.parseParts(HttpClients.doGetBytes(MessageFormat.format(Constant.GET_PART_BY_PAGE,
				Constant.BASE_URL_STRING, "1", "3", "", "", host.getString(R.string.topic_id), ""))));
		DBManager db = MoFangApplication.application.manager;
		// The three parts' field1 values are 1, 2 and 3, in that order; the reader loop below
		// depends on it.
		assertEquals("123", adapter.getData().get(0).getField1() + adapter.getData().get(1).getField1() + adapter.getData().get(2).getField1());
		View row = adapter.getView(2, null, null);
		String id = adapter.getData().get(2).getId();
		// The first click adds a "favrate" record for the part id and the second removes it, so
		// the heart acts as a toggle.
		row.findViewById(R.id.heart_image).performClick();
		assertNotNull(db.quareMPartHistoryById(id, "favrate"));
		row.findViewById(R.id.heart_image).performClick();
		assertNull(db.quareMPartHistoryById(id, "favrate"));

		TextView ding = (TextView) row.findViewById(R.id.good_num_text);
		// The expected count is the shown number plus one, as text; for example "5" becomes "6".
		String after = Integer.parseInt(ding.getText().toString()) + 1 + "";
		row.findViewById(R.id.zan_layout).performClick();
		assertEquals(after, ding.getText().toString());
		// The ding is stored on the part's "nomal" record, not on a separate one.
		assertEquals("true", db.quareMPartHistoryById(id, "nomal").getIs_ding());
		// The request is sent off the main thread. ContentServer keeps each operation as a map of
		// its parameters, and exactly one is expected: type 6, op 2 and the part id.
		waitFor(() -> ContentServer.operations.size() == 1);
		Map<String, String> op = ContentServer.operations.get(0);
		assertEquals(Arrays.asList("6", "2", id), Arrays.asList(op.get("type"), op.get("op"), op.get("id")));
		// A repeated ding is refused with a toast and leaves the count as it was.
		row.findViewById(R.id.zan_layout).performClick();
		assertEquals(host.getString(R.string.ding_already), ShadowToast.getTextOfLatestToast());
		assertEquals(after, ding.getText().toString());

		// Index 0 (field1 1) starts nothing, so getNextStartedActivity gives null. Indexes 1 and 2
		// (field1 2 and 3) start PictureReadActivity with the part id in "partId". Joining the
		// class name and the id checks both in one assertion.
		for (int i = 0; i < 3; i++) {
			adapter.getView(i, null, null).findViewById(R.id.big_image_view).performClick();
			Intent reader = shadowOf(host).getNextStartedActivity();
			assertEquals(i == 0 ? null : PictureReadActivity.class.getName() + adapter.getData().get(i).getId(),
					reader == null ? null : reader.getComponent().getClassName() + reader.getStringExtra("partId"));
		}

		row.findViewById(R.id.comment_layout).performClick();
		// The comment screen starts asynchronously; peek waits without consuming the intent that
		// is read next.
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent comments = shadowOf(host).getNextStartedActivity();
		assertEquals(MyCommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(adapter.getData().get(2).getT(), comments.getStringExtra("name"));
		// The part id is handed over through the static commentId, not through the intent.
		assertEquals(id, MoFangApplication.commentId);

		row.findViewById(R.id.share_image).performClick();
		// Share opens a popup, which is found through the application shadow.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
