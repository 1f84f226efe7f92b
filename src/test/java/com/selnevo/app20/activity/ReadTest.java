/*
 * Robolectric tests that walk the reading screens against the local server: native and web
 * articles, picture sets, a part's pictures, picture-wall details and sharing. comment posts one
 * comment on a source's topic through the application's Cyan SDK, so an article later shows a
 * known count. page finds a view inside a picture page through the tag the pager adapter gives
 * each page. Favourites are checked through the application's DBManager, and started activities
 * are captured with Robolectric shadows.
 */
package com.selnevo.app20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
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
import com.selnevo.app20.adapter.MNewListviewAdapter;
import com.selnevo.app20.db.DBManager;
import com.selnevo.app20.entity.MNew;
import com.selnevo.app20.entity.MNewContent;
import com.selnevo.app20.fragment.ContentFragment;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.service.DownloadService;
import com.selnevo.app20.widget.MovePicView;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.MessageFormat;

/** News, pictures, picture detail, share. */
public class ReadTest extends AppTestBase {

	/**
	 * The arrays let the anonymous listeners hand results back. The topic is loaded first to get
	 * its id and current cmt_sum. A token is set only for the submit. The method returns the count
	 * the article should show afterwards, e.g. cmt_sum 0 gives "1".
	 */
	static String comment(String sourceId, String text) throws Exception {
		final TopicLoadResp[] topic = new TopicLoadResp[1];
		final boolean[] sent = new boolean[1];
		MoFangApplication.cyanSdk.loadTopic(sourceId, "", "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
			public void onRequestSucceeded(TopicLoadResp resp) {
				topic[0] = resp;
			}

			public void onRequestFailed(CyanException e) {
			}
		});
		waitFor(() -> topic[0] != null);
		MoFangApplication.cyanSdk.setAccessToken("tester");
		MoFangApplication.cyanSdk.submitComment(topic[0].topic_id, text, 0, "", 0, 0, "", new CyanRequestListener<SubmitResp>() {
			public void onRequestSucceeded(SubmitResp resp) {
				sent[0] = true;
			}

			public void onRequestFailed(CyanException e) {
			}
		});
		// The token is dropped before the submit is awaited, so the screens opened afterwards are
		// signed out; the login dialog expected later depends on this.
		MoFangApplication.cyanSdk.setAccessToken(null);
		waitFor(() -> sent[0]);
		return "" + (topic[0].cmt_sum + 1);
	}

	static View page(PictureReadActivity pics, int i, int id) {
		// "android:switcher:<pager id>:<position>" is the tag a FragmentPagerAdapter gives each
		// page fragment. The method returns null until the page and its view exist, so callers can
		// poll it.
		android.support.v4.app.Fragment f = pics.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + i);
		return f == null || f.getView() == null ? null : f.getView().findViewById(id);
	}

	@Test
	public void newsRowOpensArticleWithRefreshFavouriteAndComments() throws Exception {
		// list rows open the native article (body, refresh, favourite, comment topic) or the web page
		String count = comment("1_1003", "c1003");
		NewsViewNativeActivity none = Robolectric.buildActivity(NewsViewNativeActivity.class).setup().get();
		// With no newsID, nothing is loaded, and the favourite toggle is switched back off.
		none.mcollectCheckBox.performClick(); // no article yet: the toggle is undone
		assertFalse(none.mcollectCheckBox.isChecked());
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		MNewListviewAdapter rows = new MNewListviewAdapter(list);
		rows.setData(MNew.parseNews(HttpClients.doGetBytes(MessageFormat.format(Constant.GET_NEWS_BY_PAGE, Constant.BASE_URL_STRING, "1", "20", "0", "", "", ""))));
		// Row 2 opens the native article; row 3, clicked later, opens the web page instead.
		rows.getView(2, null, null).performClick();
		NewsViewNativeActivity news = next(list, NewsViewNativeActivity.class);
		waitFor(() -> news.mTalkNumTextView.getText().toString().equals(count));
		assertEquals("赛事公告 第2期", news.mNewsTitleView.getText().toString());
		assertEquals(news.getString(R.string.send_time) + "2014-03-23 10:26", news.mNewsTimeView.getText().toString());
		// The article body has five list entries: entry 2 renders the caption text and entry 3 an
		// image.
		assertEquals(5, news.mListView.getCount());
		assertEquals("图下说明。", ((TextView) news.adapter.getView(2, null, news.mListView)).getText().toString());
		assertTrue(news.adapter.getView(3, null, news.mListView) instanceof ImageView);
		MNewContent first = news.mNew;
		news.mRefImageView.performClick();
		// Refresh replaces mNew with a newly loaded object; the wait ends on the identity change,
		// and the list then holds 4 entries.
		waitFor(() -> news.mNew != first);
		assertEquals(4, news.adapter.getCount());
		DBManager db = MoFangApplication.application.manager;
		news.mcollectCheckBox.performClick();
		// Each toggle adds or removes the article's "favrate" row, found by id "1003".
		assertNotNull(db.quareMNewHistoryById("1003", "favrate"));
		news.mcollectCheckBox.performClick();
		assertNull(db.quareMNewHistoryById("1003", "favrate"));
		news.mTalkImageView.performClick();
		assertEquals(news.getString(R.string.login_null), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		news.mTalkNumRelativeLayout.performClick();
		Intent comments = shadowOf(news).getNextStartedActivity();
		assertEquals(MyCommentListActivity.class.getName(), comments.getComponent().getClassName());
		// The comment list is opened with the article's topic id as an extra.
		assertEquals(news.topicId, comments.getLongExtra("topic_id", 0));
		rows.getView(3, null, null).performClick();
		NewsViewActivity web = next(list, NewsViewActivity.class);
		assertEquals(Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=1004", shadowOf(web.mWebView).getLastLoadedUrl());
		String link = Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=1001";
		// show=false hides the share button on the web page screen.
		web = Robolectric.buildActivity(NewsViewActivity.class, new Intent().putExtra("url", link).putExtra("show", false)).setup().get();
		assertEquals(link, shadowOf(web.mWebView).getLastLoadedUrl());
		assertEquals(View.GONE, web.findViewById(R.id.btn_share).getVisibility());
	}

	@Test
	public void pictureSetPagesFavouriteDownloadTapAndGif() throws Exception {
		// a picture set as its list row opens it
		Robolectric.buildService(DownloadService.class).create();
		PictureReadActivity pics = Robolectric.buildActivity(PictureReadActivity.class, new Intent().putExtra("picid", "2001").putExtra("picName", "图集")).setup().get();
		waitFor(() -> pics.mShareImageView.hasOnClickListeners());
		// The counter is 1-based: first of three pictures.
		assertEquals("1 / 3", pics.mPageNumTextView.getText().toString());
		DBManager db = MoFangApplication.application.manager;
		pics.mCollectCheckBox.performClick();
		assertNotNull(db.quareMPictureHistoryById("2001", "favrate"));
		pics.mCollectCheckBox.performClick();
		assertNull(db.quareMPictureHistoryById("2001", "favrate"));
		pics.findViewById(R.id.down_pic).performClick();
		waitFor(() -> pics.getString(R.string.suceess).equals(ShadowToast.getTextOfLatestToast()));
		// The first picture of set 2001 is saved as p2001_0.png under the download path.
		assertTrue(new File(Constant.DOWNLOAD_PIC_PATH, "p2001_0.png").length() > 0);
		// A tap on a page toggles the title and bottom bars. Idling runs the posted visibility
		// change; the second tap brings the bars back.
		page(pics, 0, R.id.pic_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, pics.findViewById(R.id.title_layout).getVisibility());
		assertEquals(View.GONE, pics.findViewById(R.id.pic_bottom).getVisibility());
		page(pics, 0, R.id.pic_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pics.findViewById(R.id.pic_bottom).getVisibility());
		pics.mViewPager.setCurrentItem(2);
		// Page 2 is a GIF. The wait ends once its page exists and the GIF view is visible, after
		// which the loading bar must be hidden.
		waitFor(() -> page(pics, 2, R.id.pic_gif) != null && page(pics, 2, R.id.pic_gif).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page(pics, 2, R.id.load_bar).getVisibility());
	}

	@Test
	public void articlePictureOpensAtItsPositionAndPartSplitsPictures() throws Exception {
		// an article picture tap opens the article's pictures at it; a part's '^'-joined pictures
		NewsViewNativeActivity news = Robolectric.buildActivity(NewsViewNativeActivity.class, new Intent().putExtra("newsID", "1003")).setup().get();
		waitFor(() -> news.adapter.getCount() == 4);
		// Entry 3 is the article's second picture, so the viewer opens on "2 / 2" showing
		// n1003b.png.
		news.adapter.getView(3, null, news.mListView).performClick();
		PictureReadActivity pics = next(news, PictureReadActivity.class);
		assertEquals("2 / 2", pics.mPageNumTextView.getText().toString());
		assertEquals(Constant.BASE_URL_HEAD + "img/n1003b.png", pics.mMainPagerAdapter.getPictureList().get(pics.mViewPager.getCurrentItem()));
		PictureReadActivity bare = Robolectric.buildActivity(PictureReadActivity.class, new Intent().putExtra("news", news.mNew)).setup().get();
		bare.findViewById(R.id.down_pic).performClick(); // the article without its pictures: nothing to download
		PictureReadActivity part = Robolectric.buildActivity(PictureReadActivity.class, new Intent().putExtra("partId", "4003").putExtra("partName", "晒图")).setup().get();
		waitFor(() -> part.mMainPagerAdapter != null);
		assertEquals("1 / 3", part.mPageNumTextView.getText().toString());
		// A part's picture field is split on '^'. The second entry keeps its "/2000" suffix as
		// part of the URL.
		assertEquals(Constant.BASE_URL_HEAD + "img/u4003_1.png/2000", part.mMainPagerAdapter.getPictureList().get(1));
	}

	@Test
	public void wallCardOpensDetailWithFavouriteGifAndComments() throws Exception {
		// a picture wall card opens its detail
		Robolectric.buildService(DownloadService.class).create();
		comment("1_1_12", "c_1_12");
		FragmentActivity board = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// executePendingTransactions attaches the fragment at once, so it is ready to receive the
		// broadcast below.
		board.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ContentFragment.newInstance("101")).commit();
		board.getSupportFragmentManager().executePendingTransactions();
		LocalBroadcastManager.getInstance(board).sendBroadcast(new Intent("show_content_string").putExtra("classes", "美图一").putExtra("type", "101").putExtra("id", "12"));
		ViewGroup stack = (ViewGroup) board.findViewById(R.id.item_content);
		// The card at index 3 is used only after its tag_second is set, which the test takes as
		// the sign that the card is ready to be tapped.
		waitFor(() -> stack.getChildAt(3).getTag(R.id.tag_second) != null);
		MovePicView card = (MovePicView) stack.getChildAt(3);
		// Press and release at the same point, with no movement, count as a tap and open the
		// detail screen.
		card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		card.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		MovePicContentActivity pic = next(board, MovePicContentActivity.class);
		assertEquals("美图12-2: 公测壁纸", pic.picDescView.getText().toString());
		DBManager db = MoFangApplication.application.manager;
		pic.mCangImageView.performClick();
		assertEquals("美图12-2: 公测壁纸", db.quareNewsPictureById("1_12").getPicDesc());
		// The favourite icon switches to the pressed drawable while the picture is stored.
		assertEquals(R.drawable.cang_news_picture_down, shadowOf(pic.mCangImageView.getDrawable()).getCreatedFromResId());
		pic.mCangImageView.performClick();
		// After the second toggle the lookup still returns an object, but with no picture id.
		assertNull(db.quareNewsPictureById("1_12").getPicId());
		assertEquals(R.drawable.cang_news_picture, shadowOf(pic.mCangImageView.getDrawable()).getCreatedFromResId());
		pic.playGifView.performClick();
		waitFor(() -> pic.picGif.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pic.loadGifBar.getVisibility());
		waitFor(() -> pic.adapter != null);
		// The detail's comment list shows the comment posted at the start of the test.
		assertTrue(texts(pic.adapter.getView(1, null, pic.movePicCommentListView)).contains("c_1_12"));
	}

	@Test
	public void shareRowHandsArticleToChooserAndWeiboResultsToast() throws Exception {
		// share popup -> chooser with title, link and picture; 微博 -> back with the failed toast; Weibo results -> toasts
		ActivityController<NewsViewNativeActivity> controller = Robolectric.buildActivity(NewsViewNativeActivity.class, new Intent().putExtra("newsID", "1001")).setup();
		NewsViewNativeActivity news = controller.get();
		waitFor(() -> news.mShareImageView.hasOnClickListeners());
		news.mShareImageView.performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
		// The first popup row ("分享") starts a chooser. Its wrapped intent carries the title, a
		// space, the article link, a newline and the picture URL.
		Intent chooser = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("新版本公告 第0期 " + Constant.BASE_URL_HEAD + "m/detail/newsdetails.aspx?id=1001\n" + Constant.BASE_URL_HEAD + "img/n1001.png",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		news.mShareImageView.performClick();
		ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("[分享, 微博]", texts(rows).toString());
		// The 微博 row leads back to this activity through an intent. Delivering that intent with
		// newIntent shows "分享失败".
		rows.getChildAt(1).performClick();
		Intent back = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsViewNativeActivity.class.getName(), back.getComponent().getClassName());
		controller.newIntent(back);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		int[] toasts = { R.string.share_success, R.string.share_cancle, R.string.share_erro };
		for (int i = 0; i < toasts.length; i++) {
			// Weibo result codes 0, 1 and 2 map, in that order, to the success, cancel and error
			// toasts.
			controller.newIntent(new Intent().putExtra(WeiboShareAPI.ERR_CODE, i));
			assertEquals(news.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
		}
	}
}
