/*
 * Checks how MyCommentListAdapter lays out its rows in three states: with no comments, with three
 * seeded comments, and with hot comments added. The data comes from
 * MyCommentListActivityTest.seed, and the inherited texts helper collects a row's strings for
 * comparison.
 */
package com.selnevo.app20.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.MyCommentListActivityTest;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class MyCommentListAdapterTest extends AppTestBase {

	// Rule: rows are [hot header, hots, new header,] comments; the zero hint only with no comments
	@Test
	public void rowsFollowHeadersWithAndWithoutHotComments() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String hot = host.getString(R.string.hot_comment), neu = host.getString(R.string.new_comment);
		MyCommentListAdapter adapter = new MyCommentListAdapter(host, 1);
		// With no comments there is a single row holding both the new header and the zero hint.
		assertEquals(1, adapter.getCount());
		assertEquals(Arrays.asList(neu, host.getString(R.string.comment_zero)), texts(adapter.getView(0, null, null)));
		TopicLoadResp r = MyCommentListActivityTest.seed("tc_rows", 3);
		adapter.setComments(r.comments);
		// Three comments plus the new header give 4 rows, with "c2" first and "c0" last, so the
		// newest is listed first.
		assertEquals(4, adapter.getCount());
		assertEquals(Arrays.asList(neu), texts(adapter.getView(0, null, null)));
		assertTrue(texts(adapter.getView(1, null, null)).contains("c2"));
		assertTrue(texts(adapter.getView(3, null, null)).contains("c0"));
		adapter.setHotComments(r.hots);
		// The count of 6 is the hot header, one hot comment, the new header and three comments, so
		// the seed supplies one hot comment.
		assertEquals(6, adapter.getCount());
		assertEquals(Arrays.asList(hot), texts(adapter.getView(0, null, null)));
		assertTrue(texts(adapter.getView(1, null, null)).containsAll(Arrays.asList("c2", "1")));
		assertEquals(Arrays.asList(neu), texts(adapter.getView(2, null, null)));
		assertTrue(texts(adapter.getView(3, null, null)).containsAll(Arrays.asList("c2", "1")));
		assertTrue(texts(adapter.getView(5, null, null)).containsAll(Arrays.asList("c0", "0")));
	}
}
