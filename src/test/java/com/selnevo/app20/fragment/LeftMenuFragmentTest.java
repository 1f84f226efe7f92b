/*
 * Drives BoardActivity's left topic menu through its views. The test waits for the first load: 22
 * news rows and two topics. It taps a topic, then taps back to the first one, toggles edit mode,
 * and checks that pulling the menu up loads more only after ContentFragmentTest.show(board, 5)
 * switches the list. Waits go through waitFor, because loads finish on their own schedule.
 */
package com.selnevo.app20.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.BoardActivity;
import com.selnevo.app20.activity.BoardActivityTest;
import com.selnevo.app20.entity.MNew;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;

/** Topic menu. */
public class LeftMenuFragmentTest extends AppTestBase {

	@After
	public void forgetTappedTopics() {
		// showCountMap is static, so the topic taps made here would otherwise remain in it for
		// later tests in the same process.
		LeftMenuFragment.showCountMap.clear();
	}

	@Test // subscribed topics of the type listed; a tap opens the topic and closes the menu; edit toggle; paging only for 101
	public void topicMenuListsOpensAndPages() throws Exception {
		BoardActivity board = BoardActivityTest.board();
		PullToRefreshListView left = board.findViewById(R.id.left_list);
		ListView news = ((PullToRefreshListView) board.findViewById(R.id.content_list)).getRefreshableView();
		// Both conditions are needed: the news list and the topic menu fill separately, and
		// tapping before the menu holds its two topics would hit the wrong row.
		waitFor(() -> news.getCount() == 22 && texts(left).equals(Arrays.asList("要闻", "热门")));
		// The menu is opened first, so the assertFalse below proves that the tap closed it rather
		// than that it was never open.
		board.findViewById(R.id.left_menu).performClick();
		// Position 2 is 热门, as the title assert confirms, and position 1 is 要闻. Row 0 is not one
		// of the texts compared above.
		shadowOf(left.getRefreshableView()).performItemClick(2);
		waitFor(() -> news.getCount() == 4);
		assertEquals("热门", ((TextView) board.findViewById(R.id.title_text)).getText().toString());
		assertFalse(board.getSlidingMenu().isMenuShowing());
		shadowOf(left.getRefreshableView()).performItemClick(1);
		waitFor(() -> news.getCount() == 22);
		// This compares the pairs (1,2) through (19,20): each item's date must not be older than
		// the next one's, so the topic list is newest first. Positions 0 and 21 are not checked.
		for (int i = 2; i <= 20; i++) {
			assertTrue(((MNew) news.getItemAtPosition(i - 1)).getDate().compareTo(((MNew) news.getItemAtPosition(i)).getDate()) >= 0);
		}
		Button edit = board.findViewById(R.id.edit_list);
		edit.performClick();
		assertEquals(board.getString(R.string.dialog_ok), edit.getText().toString());
		// While editing, the button reads dialog_ok, and the topic rows gain the rss_cancel text.
		waitFor(() -> texts(left).contains(board.getString(R.string.rss_cancel)));
		edit.performClick();
		assertEquals(board.getString(R.string.edit), edit.getText().toString());
		String loading = board.getString(R.string.pull_refreshing);
		ContentFragmentTest.drag(left, -300);
		// Pulling up the first topic list shows no loading row, so it does not page.
		assertFalse(texts(left).contains(loading));
		ContentFragmentTest.show(board, 5);
		waitFor(() -> texts(left).equals(Arrays.asList("美图一", "美图二")));
		ContentFragmentTest.drag(left, -300);
		// After the switch, the same pull shows the loading row, and a third item arrives.
		assertTrue(texts(left).contains(loading));
		waitFor(() -> texts(left).equals(Arrays.asList("美图一", "美图二", "美图三")));
	}
}
