/*
 * Exercises the board screen: tab switching and the two sliding menus, receiver cleanup on
 * destroy, and a late background result after recreation. It also covers the launch-count rules
 * for the version check and icon service, the right menu's screens, subscriptions, search and the
 * random list. Static helpers build a board and wait for its six tabs, read a tab's image
 * resource, fake a launch count, and count version-check broadcasts. Tests follow started intents
 * through shadowOf(...).getNextStartedActivity() and build the next screen from them.
 */
package com.selnevo.app20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mofang.utils.Utils;
import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.fragment.LeftMenuFragment;
import com.selnevo.app20.widget.myslidingmenu.SlidingMenu;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Tabs and menus, subscriptions, search, random, the right menu. */
public class BoardActivityTest extends AppTestBase {

	public static BoardActivity board() throws Exception {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// This map is static and would otherwise carry counts over from earlier tests.
		LeftMenuFragment.showCountMap.clear();
		BoardActivity board = Robolectric.buildActivity(BoardActivity.class).setup().get();
		// The tabs come from background work, so a board is returned only once all six have been
		// added.
		waitFor(() -> ((ViewGroup) board.findViewById(R.id.main_bottom)).getChildCount() == 6);
		return board;
	}

	static int image(View tab) {
		// Returns the resource id the tab's drawable was created from, so tests can compare it
		// with R.drawable ids.
		return shadowOf(((ImageView) tab.findViewById(R.id.bottom_image)).getDrawable()).getCreatedFromResId();
	}

	static void launch(int times) {
		MoFangApplication.application.setupTime.edit().putInt("setuptime", times).commit();
		// Only create() runs, which is enough for the launch count to take effect without showing
		// the board.
		Robolectric.buildActivity(BoardActivity.class).create();
	}

	static long checks() {
		// Counts every broadcast the application has sent so far with action type 700. The count
		// accumulates over a test and is not reset within it.
		return shadowOf(MoFangApplication.application).getBroadcastIntents().stream()
				.filter(i -> i.getIntExtra("down_load_service_action_type", 0) == 700).count();
	}

	@Test // a tab shows its fragment and swaps tab images; the menu buttons open and close both menus
	public void tabsSwitchAndMenuButtonsSlide() throws Exception {
		BoardActivity board = board();
		ViewGroup tabs = board.findViewById(R.id.main_bottom), content = board.findViewById(R.id.content);
		// The first tab starts out selected, showing its pressed image.
		assertEquals(R.drawable.bottom_icon_1_down, image(tabs.getChildAt(0)));
		tabs.getChildAt(2).performClick();
		waitFor(() -> content.getChildAt(2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, content.getChildAt(0).getVisibility());
		assertEquals(R.drawable.bottom_icon_4_down, image(tabs.getChildAt(2)));
		assertEquals(R.drawable.bottom_icon_1, image(tabs.getChildAt(0)));
		SlidingMenu menu = board.getSlidingMenu();
		// Each button toggles its own menu: one press shows it, a second hides it, leaving neither
		// menu open.
		for (int id : new int[] { R.id.left_menu, R.id.right_menu }) {
			board.findViewById(id).performClick();
			assertTrue(id == R.id.left_menu ? menu.isMenuShowing() : menu.isSecondaryMenuShowing());
			board.findViewById(id).performClick();
			assertFalse(menu.isMenuShowing() || menu.isSecondaryMenuShowing());
		}
	}

	@Test // a closed board leaves none of its own, its menu's or its lists' receivers behind
	public void closedBoardLeavesNoReceivers() throws Exception {
		ActivityController<BoardActivity> c = Robolectric.buildActivity(BoardActivity.class).setup();
		waitFor(() -> ((ViewGroup) c.get().findViewById(R.id.main_bottom)).getChildCount() == 6);
		Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		field.setAccessible(true);
		// Reads the receiver map directly. AppTestBase drops the singleton before each test, so
		// the map holds only this board's registrations.
		Map<?, ?> receivers = (Map<?, ?>) field.get(LocalBroadcastManager.getInstance(c.get()));
		// After setup, the board, its menu and its lists have registered eight receivers.
		assertEquals(8, receivers.size());
		c.pause().stop().destroy();
		assertTrue(receivers.toString(), receivers.isEmpty());
	}

	@Test // a board turned before its topics arrive lets its late result pass; the new board gets its tabs
	public void boardClosedBeforeTopicsArriveIgnoresThem() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks are queued here instead of running, so the old board's task can finish only
		// after the board has been recreated.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<BoardActivity> c = Robolectric.buildActivity(BoardActivity.class).setup();
		BoardActivity old = c.get();
		c.recreate();
		// Runs every task queued so far, both the old board's and the new one's.
		held.forEach(Runnable::run);
		waitFor(() -> ((ViewGroup) c.get().findViewById(R.id.main_bottom)).getChildCount() == 6);
		// The old task completed, but the old board's tab bar stayed empty, so its result was not
		// applied.
		assertEquals(AsyncTask.Status.FINISHED, old.mTopicTask.getStatus());
		assertEquals(0, ((ViewGroup) old.findViewById(R.id.main_bottom)).getChildCount());
	}

	@Test // version check on every 5th launch on WiFi only, once a run; icon service after 10 launches
	public void versionCheckAndIconServiceFollowLaunchCount() throws Exception {
		// Both flags are static and are reset so that earlier tests cannot decide the outcome.
		MoFangApplication.isCheck = false;
		Utils.floatADServiceRunning = false;
		launch(10);
		// Launch 10 without a network connection gives no check.
		assertEquals(0, checks());
		shadowOf((ConnectivityManager) MoFangApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(1, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED));
		launch(9);
		// 9 is not a multiple of 5, so there is no check.
		assertEquals(0, checks());
		launch(10);
		// 10 is a multiple of 5, so one check is broadcast, but 10 launches do not yet start the
		// icon service.
		assertEquals(1, checks());
		assertFalse(Utils.floatADServiceRunning);
		launch(15);
		// 15 is also a multiple of 5, yet the count stays 1 because isCheck is now set. Above 10
		// launches, the icon service runs.
		assertEquals(1, checks());
		assertTrue(Utils.floatADServiceRunning);
	}

	@Test // right menu: each row opens its screen
	public void rightMenuRowsOpenTheirScreens() throws Exception {
		BoardActivity board = board();
		int[] rows = { R.id.right_search, R.id.right_sao, R.id.right_history, R.id.right_random, R.id.right_collect,
				R.id.right_feedback, R.id.right_download };
		Class<?>[] screens = { SearchActivity.class, SaoActivity.class, HistoryActivity.class, RandomActivity.class,
				CollectActivity.class, FeedbackActivity.class, DownloadControlActivity.class };
		// getNextStartedActivity takes each click's intent off the queue, so each row is checked
		// against its own screen.
		for (int i = 0; i < rows.length; i++) {
			board.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test // every topic of the type listed with its state; a toggle stores isRSS; back gives RESULT_OK and the left menu reloads
	public void subscriptionsToggleAndReloadLeftMenu() throws Exception {
		BoardActivity board = board();
		ListView left = ((PullToRefreshListView) board.findViewById(R.id.left_list)).getRefreshableView();
		board.findViewById(R.id.rss_list).performClick();
		Intent intent = shadowOf(board).getNextStartedActivity();
		// The subscription screen is opened for type "1", passed under the key "count".
		assertEquals("1", intent.getStringExtra("count"));
		RssActivity rss = Robolectric.buildActivity(RssActivity.class, intent).setup().get();
		ListView list = rss.findViewById(R.id.rss_list);
		String on = rss.getString(R.string.rss_cancel), off = rss.getString(R.string.subscribe);
		// Rows alternate a topic name and its button label: the first two topics are subscribed
		// and the third is not.
		waitFor(() -> texts(list).equals(Arrays.asList("要闻", on, "热门", on, "评测", off)));
		rss.findViewById(R.id.title_btn_right).performClick();
		waitFor(() -> rss.getString(R.string.refurbish_ok).equals(ShadowToast.getTextOfLatestToast()));
		// Lets delayed main-thread work run before checking that the refresh left the subscription
		// states unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList("要闻", on, "热门", on, "评测", off), texts(list));
		// Child 2 is the third topic's row.
		list.getChildAt(2).performClick();
		waitFor(() -> texts(list).equals(Arrays.asList("要闻", on, "热门", on, "评测", on)));
		assertEquals(3, MoFangApplication.application.manager.queryTopicByTypeidAndRss("1", "true").size());
		// The left list's count includes its header and footer rows, and it does not change until
		// the result arrives.
		assertEquals(4, left.getCount());
		rss.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(rss.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rss).getResultCode());
		// Delivering RESULT_OK to the board reloads the left menu, which then shows one more row.
		shadowOf(board).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(5, left.getCount());
	}

	@Test // a keyword is kept in history and its results shown per type; history tap, clear, empty keyword
	public void searchKeepsHistoryAndShowsResultsPerType() throws Exception {
		BoardActivity board = board();
		board.findViewById(R.id.right_search).performClick();
		SearchActivity search = next(board, SearchActivity.class);
		ListView history = search.findViewById(R.id.search_history);
		EditText text = search.findViewById(R.id.search_text);
		// Whitespace alone counts as an empty keyword, giving a toast and no result screen.
		text.setText("  ");
		search.findViewById(R.id.search_ok).performClick();
		assertEquals(search.getString(R.string.search_not_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		text.setText("副本");
		search.findViewById(R.id.search_ok).performClick();
		// The keyword is stored in history before the result screen opens.
		assertEquals(1, history.getCount());
		SearchResultActivity result = next(search, SearchResultActivity.class);
		ViewGroup content = result.findViewById(R.id.content);
		((ViewGroup) result.findViewById(R.id.main_bottom)).getChildAt(1).performClick();
		for (int i = 0; i < 2; i++) {
			ListView list = ((PullToRefreshListView) content.getChildAt(i).findViewById(R.id.content_list)).getRefreshableView();
			// Each list reaches five rows, counting the pull-to-refresh header and footer.
			waitFor(() -> list.getCount() == 5);
		}
		shadowOf(history).performItemClick(0);
		// Tapping a history entry searches it again under the "title" extra, and no duplicate
		// entry is added.
		assertEquals("副本", shadowOf(search).getNextStartedActivity().getStringExtra("title"));
		assertEquals(1, history.getCount());
		search.findViewById(R.id.clearn_history).performClick();
		assertEquals(0, history.getCount());
	}

	@Test // random videos listed; refresh fetches them again
	public void randomListsVideosAndRefreshes() throws Exception {
		BoardActivity board = board();
		board.findViewById(R.id.right_random).performClick();
		RandomActivity random = next(board, RandomActivity.class);
		ListView list = random.findViewById(R.id.random_list);
		waitFor(() -> list.getCount() == 20);
		// Kept by reference, so the wait below ends once the refresh has replaced the rows with
		// new item objects.
		Object first = list.getItemAtPosition(0);
		random.findViewById(R.id.title_btn_right).performClick();
		// The progress bar is visible while the refresh is running.
		assertEquals(View.VISIBLE, random.findViewById(R.id.load_bar).getVisibility());
		waitFor(() -> list.getItemAtPosition(0) != first);
		assertEquals(20, list.getCount());
	}
}
