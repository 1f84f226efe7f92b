/*
 * Checks the launcher path from QuitActivity through the welcome screen to the board, with its six
 * tabs and loaded list. It also checks the board's Back key handling that leads to quitting.
 */
package com.selnevo.app20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnevo.app20.activity.BoardActivity;
import com.selnevo.app20.activity.QuitActivity;
import com.selnevo.app20.activity.WelcomActivity;
import com.selnevo.app20.service.DownloadService;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Start, home screen, quit. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherLeadsToBoardWithTabsAndRows() throws Exception {
		// Cleared so that the wait below ends only when the start path sets the ad type again,
		// which must be "1".
		Constant.AD_TYPE = "";
		// Read before starting, so the end of the test can show that this path leaves the stored
		// launch count unchanged.
		int launches = MoFangApplication.application.setupTime.getInt("setuptime", 0);
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class).setup().get();
		assertEquals(DownloadService.class.getName(), shadowOf(quit).getNextStartedService().getComponent().getClassName());
		WelcomActivity welcom = next(quit, WelcomActivity.class);
		waitFor(() -> !Constant.AD_TYPE.equals(""));
		assertEquals("1", Constant.AD_TYPE);
		waitFor(() -> welcom.isFinishing());
		BoardActivity board = next(welcom, BoardActivity.class);
		LinearLayout tabs = (LinearLayout) board.findViewById(R.id.main_bottom);
		waitFor(() -> tabs.getChildCount() == 6);
		assertEquals(board.getString(R.string.bottom_text_1), texts(tabs.getChildAt(0)).get(0));
		ListView list = ((PullToRefreshListView) board.findViewById(R.id.content_list)).getRefreshableView();
		// This row count includes the list's header and footer.
		waitFor(() -> list.getCount() > 20);
		// By this point, subscribed topics of type "1" must already be stored.
		assertFalse(MoFangApplication.application.manager.queryTopicByTypeidAndRss("1", "true").isEmpty());
		assertEquals(launches, MoFangApplication.application.setupTime.getInt("setuptime", 0));
	}

	static void back(Activity activity) {
		// Both halves of a key press are sent, so the activity sees a full press whichever half it
		// acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test // Back closes an open menu; with the menus closed a second Back within three seconds quits; volume keys pass
	public void secondBackWithinThreeSecondsQuits() throws Exception {
		ActivityController<BoardActivity> board = Robolectric.buildActivity(BoardActivity.class).setup();
		// False means the board leaves the volume key unhandled.
		assertFalse(board.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		board.get().findViewById(R.id.left_menu).performClick();
		back(board.get());
		assertFalse(board.get().getSlidingMenu().isMenuShowing());
		back(board.get());
		// The first Back with the menus closed starts nothing. The next Back starts QuitActivity
		// with quit=true.
		assertEquals(null, shadowOf(board.get()).getNextStartedActivity());
		back(board.get());
		Intent intent = shadowOf(board.get()).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("quit", false));
		QuitActivity quit = Robolectric.buildActivity(QuitActivity.class, intent).setup().get();
		// Given quit=true, QuitActivity is already finishing after setup.
		assertTrue(quit.isFinishing());
	}
}
