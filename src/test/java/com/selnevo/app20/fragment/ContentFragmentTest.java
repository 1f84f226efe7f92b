/*
 * Tests ContentFragment inside BoardActivity. A tab is chosen by clicking a child of the bottom
 * bar, and its fragment is read by reflection from BoardActivity's private mContentFragments
 * array. Lists are paged through simulated drags on the pull-to-refresh view, and the web topic is
 * checked through ShadowWebView. The picture wall is checked through its card stack's tags,
 * buttons and flings. Most results arrive off the main thread and are awaited with waitFor.
 */
package com.selnevo.app20.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.BoardActivity;
import com.selnevo.app20.activity.BoardActivityTest;
import com.selnevo.app20.activity.MovePicContentActivity;
import com.selnevo.app20.activity.SearchResultActivity;
import com.selnevo.app20.entity.Topic;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.widget.MovePicView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Content lists, web topics, picture wall. */
public class ContentFragmentTest extends AppTestBase {

	/**
	 * The tab index serves both as the bottom-bar child index and as the array index, so the two
	 * orders must match.
	 */
	static ContentFragment show(BoardActivity board, int tab) throws Exception {
		((ViewGroup) board.findViewById(R.id.main_bottom)).getChildAt(tab).performClick();
		Field f = BoardActivity.class.getDeclaredField("mContentFragments");
		f.setAccessible(true);
		return ((ContentFragment[]) f.get(board))[tab];
	}

	/**
	 * Dispatches only a down and an up event, both at time 0, moved by dy on both axes; a negative
	 * dy moves up.
	 */
	static void drag(View view, int dy) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dy, 300 + dy, 0));
	}

	/**
	 * For an upward pull (dy < 0) it scrolls to the last row, otherwise to the first, and waits
	 * until that row is visible so the drag starts at that end of the list.
	 */
	static void pull(ContentFragment f, int dy) throws Exception {
		int at = dy < 0 ? f.mListView.getCount() - 1 : 0;
		f.mListView.setSelection(at);
		waitFor(() -> (dy < 0 ? f.mListView.getLastVisiblePosition() : f.mListView.getFirstVisiblePosition()) == at);
		drag(f.mPullToRefreshListView, dy);
	}

	@Test // 20 rows a page for types 1, 2, 4, 6; pull up appends, an empty page says no more (nowPage stays), pull down reloads; banner
	public void listsPageAndPull() throws Exception {
		BoardActivity board = BoardActivityTest.board();
		ContentFragment news = show(board, 0);
		// The list shows 22 rows for page 1, more than the adapter's 20 items that the tab loop
		// checks.
		waitFor(() -> news.mListView.getCount() == 22);
		pull(news, -300);
		// Page 2 adds 3 rows, giving 25.
		waitFor(() -> news.mListView.getCount() == 25);
		pull(news, -300);
		waitFor(() -> board.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
		// After the empty page, nowPage reads 3 and the row count stays 25.
		assertEquals(3, news.nowPage);
		assertEquals(25, news.mListView.getCount());
		// Pulling down reloads from the first page, so the count drops back to 22.
		pull(news, 300);
		waitFor(() -> news.mListView.getCount() == 22);
		for (int tab = 1; tab < 4; tab++) {
			ContentFragment f = show(board, tab);
			// The adapter count, unlike the ListView count, is exactly 20 for tabs 1 to 3.
			waitFor(() -> f.mBaseContentAdapter.getCount() == 20);
		}
		ContentFragment videos = show(board, 2);
		assertEquals(3, videos.pagerAdapter.getCount());
		assertEquals(View.GONE, videos.point3.getVisibility());
		int page = videos.mViewPager.getCurrentItem();
		for (int i = 1; i < 3; i++) {
			// Each 5 seconds of main-looper time moves the banner one page, wrapping modulo 3;
			// starting on page 2, it shows 0 and then 1.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals((page + i) % 3, videos.mViewPager.getCurrentItem());
		}
	}

	@Test // an empty first page shows the empty notice
	public void emptyFirstPageShowsNotice() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("title", "无此内容");
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		View notice = result.findViewById(R.id.null_layout);
		waitFor(() -> notice.getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList(result.getString(R.string.no_content)), texts(notice));
	}

	@Test // a web topic loads its link; a load error shows the error page; the back button goes back
	public void webTopicLoadsLinkErrorPageAndBack() throws Exception {
		// Tab 4 holds a web topic.
		ContentFragment web = show(BoardActivityTest.board(), 4);
		ShadowWebView shadow = shadowOf(web.mWebViewCountent);
		waitFor(() -> shadow.getLastLoadedUrl() != null);
		assertEquals(Constant.BASE_URL_STRING + "m/detail/newsdetails.aspx?id=1001", shadow.getLastLoadedUrl());
		String link = shadow.getLastLoadedUrl(), error = "file:///android_asset/error.html";
		// Reporting load error -2 through the shadow's WebViewClient must swap in the bundled
		// error page.
		shadow.getWebViewClient().onReceivedError(web.mWebViewCountent, -2, "", link);
		assertEquals(error, shadow.getLastLoadedUrl());
		// History is pushed by hand so a back step exists; one click on the back button must call
		// goBack once.
		shadow.pushEntryToHistory(link);
		shadow.pushEntryToHistory(error);
		web.mainWebViewBack.performClick();
		assertEquals(1, shadow.getGoBackInvocations());
	}

	@Test // cards filled from the topic; a fling sends the top card under and appends the next topic; card buttons
	public void pictureWallCardsFlingAndButtons() throws Exception {
		BoardActivity board = BoardActivityTest.board();
		ContentFragment wall = show(board, 5);
		ViewGroup stack = wall.itemContentRelativeLayout;
		// The top card is the last child, index 4, of a five-card stack.
		MovePicView top = (MovePicView) stack.getChildAt(4);
		// The tags fill asynchronously: the first holds a picture id of the form "0_12", the
		// second the image URL and the third the description.
		waitFor(() -> top.getTag(R.id.tag_first) != null);
		assertEquals(Arrays.asList("0_12", Constant.BASE_URL_STRING + "img/w12_0.png", "美图12-1: 资料片壁纸"),
				Arrays.asList(top.getTag(R.id.tag_first), top.getTag(R.id.tag_second), top.getTag(R.id.tag_third)));
		assertEquals("美图12-1: 资料片壁纸", ((TextView) top.findViewById(R.id.pic_desc)).getText().toString());
		// Card 3 shows the gif icon while the top card hides it.
		assertEquals(View.VISIBLE, stack.getChildAt(3).findViewById(R.id.gif_icon).getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.gif_icon).getVisibility());
		top.findViewById(R.id.share_move).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		top.findViewById(R.id.commet_move).performClick();
		Intent comment = shadowOf(board).getNextStartedActivity();
		assertEquals(MovePicContentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("0_12", comment.getStringExtra("pic_id"));
		ImageView cang = top.findViewById(R.id.imageView2);
		// The first click stores the picture and switches the icon to the "down" drawable; the
		// second click removes the picture again.
		top.findViewById(R.id.cang_move).performClick();
		assertEquals("0_12", MoFangApplication.application.manager.quareNewsPictureById("0_12").getPicId());
		assertEquals(R.drawable.cang_news_picture_down, shadowOf(cang.getDrawable()).getCreatedFromResId());
		top.findViewById(R.id.cang_move).performClick();
		assertTrue(MoFangApplication.application.manager.quareNewsPicture().isEmpty());
		// An upward drag of 200 counts as a fling. The card moves to index 0, at the bottom of the
		// stack, and the wall's items grow to 32.
		drag(top, -200);
		waitFor(() -> stack.getChildAt(0) == top);
		waitFor(() -> wall.newsContentItems.size() == 32);
		// every fling counts: six more reach the next load, which appends the topic after 13
		MoFangApplication.application.manager.addTopics(Topic.parseTopics(HttpClients.doGetBytes(MessageFormat.format(Constant.GET_CATEGORY_BY_TOPICID,
				Constant.BASE_URL_STRING, board.getString(R.string.topic_id), board.getString(R.string.diy_item_name), "2"))));
		for (int i = 0; i < 6; i++) {
			View card = stack.getChildAt(4);
			drag(card, -200);
			waitFor(() -> stack.getChildAt(0) == card);
		}
		// The six further flings trigger a load that brings the items to 40.
		waitFor(() -> wall.newsContentItems.size() == 40);
		// a topic of 4 pictures: the fifth card shows the first again, so 4 flings show 4 different cards
		LocalBroadcastManager.getInstance(board).sendBroadcast(new Intent(LeftMenuFragment.SHOW_CONTENT_STRING)
				.putExtra("classes", "美图三").putExtra("type", "101").putExtra("id", "14"));
		waitFor(() -> "0_14".equals(stack.getChildAt(4).getTag(R.id.tag_first)));
		List<Object> shown = new ArrayList<Object>();
		// Five flings over the 4-picture topic record the card ids; the fifth card repeats 0_14.
		for (int i = 0; i < 5; i++) {
			View card = stack.getChildAt(4);
			shown.add(card.getTag(R.id.tag_first));
			drag(card, -200);
			waitFor(() -> stack.getChildAt(0) == card);
		}
		assertEquals(Arrays.asList("0_14", "1_14", "2_14", "3_14", "0_14"), shown);
	}
}
