/*
 * Robolectric tests for the history and favourites screens. Items are opened through the app's
 * list adapters or stored directly with DBManager. A fresh activity is then built so its tabs read
 * the stored rows, and the text of each tab's rows is compared. rows unwraps the pull-to-refresh
 * list and its header adapter to reach the data adapter. open feeds an adapter parsed server data
 * and clicks a row or one of its child views. The tests rely on stored rows outliving the activity
 * instance that wrote them.
 */
package com.selnevo.app20.activity;

import static com.selnevo.app20.Constant.*;
import static com.selnevo.app20.entity.ParseTest.PAGE;
import static com.selnevo.app20.entity.ParseTest.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.BaseContentAdapter;
import com.selnevo.app20.adapter.MNewListviewAdapter;
import com.selnevo.app20.adapter.MPictureListviewAdapter;
import com.selnevo.app20.adapter.MVideoListviewAdapter;
import com.selnevo.app20.adapter.MpartListAdapter;
import com.selnevo.app20.db.DBManager;
import com.selnevo.app20.entity.MNew;
import com.selnevo.app20.entity.MPart;
import com.selnevo.app20.entity.MPicture;
import com.selnevo.app20.entity.MVideo;
import com.selnevo.app20.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** History and favourites screens. */
public class HistoryActivityTest extends AppTestBase {

	/**
	 * The list adapter is a HeaderViewListAdapter wrapping the data adapter; unwrapping it keeps
	 * header views out of the count. Each row is rendered with no convert view, and its visible
	 * texts are flattened into one string, so callers can match titles with contains.
	 */
	static List<String> rows(Fragment tab) {
		ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.content_list)).getRefreshableView();
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)).toString());
		}
		return rows;
	}

	/**
	 * An id of 0 clicks the whole row; any other id clicks that child view. Video rows are opened
	 * through their play button and part rows through their big image, as the calls below show.
	 */
	static void open(BaseContentAdapter adapter, ArrayList<?> data, int position, int id) {
		adapter.setData(data);
		View row = adapter.getView(position, null, null);
		(id == 0 ? row : row.findViewById(id)).performClick();
	}

	@Test // items opened from the lists show once in their type's history tab; tabs switch
	public void historyListsOpenedItems() throws Exception {
		HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// The bottom bar carries four labelled tabs, matching the four history fragments indexed 0
		// to 3 below.
		assertEquals(4, texts(h.findViewById(R.id.main_bottom)).size());
		ArrayList<MNew> news = MNew.parseNews(get(GET_NEWS_BY_PAGE, PAGE));
		open(new MNewListviewAdapter(h), news, 0, 0);
		open(new MNewListviewAdapter(h), news, 1, 0);
		// News item 0 is opened a second time, yet the news tab is later expected to hold only two
		// rows, so repeated opens must not add duplicates.
		open(new MNewListviewAdapter(h), news, 0, 0);
		ArrayList<MPicture> pictures = MPicture.parsePictures(get(GET_PICTURES_BY_PAGE, PAGE));
		open(new MPictureListviewAdapter(h), pictures, 0, 0);
		ArrayList<MVideo> videos = MVideo.parseMVideos(get(GET_MOVIE_BY_PAGE, PAGE));
		open(new MVideoListviewAdapter(h), videos, 0, R.id.left_play);
		ArrayList<MPart> parts = MPart.parseParts(get(GET_PART_BY_PAGE, PAGE));
		open(new MpartListAdapter(h), parts, 0, R.id.big_image_view);
		// A new activity is built so that its tabs load from storage after all the opens above.
		h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		String rows = rows(h.mHistoryFragments[0]).toString();
		assertTrue(rows.contains(news.get(0).getT()) && rows.contains(news.get(1).getT()));
		assertEquals(2, rows(h.mHistoryFragments[0]).size());
		assertTrue(rows(h.mHistoryFragments[1]).toString().contains(pictures.get(0).getT()));
		assertTrue(rows(h.mHistoryFragments[2]).toString().contains(videos.get(0).getT()));
		assertTrue(rows(h.mHistoryFragments[3]).toString().contains(parts.get(0).getT()));
		((ViewGroup) h.findViewById(R.id.main_bottom)).getChildAt(2).performClick();
		// Idling the main looper lets the tab switch's fragment transaction run before the hidden
		// states are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(h.mHistoryFragments[0].isHidden());
		assertFalse(h.mHistoryFragments[2].isHidden());
	}

	@Test // favourites tabs list only "favrate" rows per type, type 101 from NewsPicture
	public void collectListsFavourites() throws Exception {
		DBManager m = MoFangApplication.application.manager;
		ArrayList<MNew> news = MNew.parseNews(get(GET_NEWS_BY_PAGE, PAGE));
		// This row is stored as "history", not "favrate", so it must not appear among the
		// favourites: the news tab below shows only news item 1.
		m.addMNewHistory(news.get(0), "history");
		m.addMNewHistory(news.get(1), "favrate");
		m.addMPictureHistory(MPicture.parsePictures(get(GET_PICTURES_BY_PAGE, PAGE)).get(0), "favrate");
		m.addMPartHistory(MPart.parseParts(get(GET_PART_BY_PAGE, PAGE)).get(1), "favrate");
		// This NewsPicture entry feeds the fifth tab, whose single row shows the description in
		// two text views.
		m.addNewsPicture("0_12", BASE_URL_STRING + "img/w12_0.png", "美图12-1");
		CollectActivity c = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// Favourites have five labelled tabs: the four history types plus the NewsPicture tab.
		assertEquals(5, texts(c.findViewById(R.id.main_bottom)).size());
		assertEquals(1, rows(c.mCollectFragments[0]).size());
		assertTrue(rows(c.mCollectFragments[0]).get(0).contains(news.get(1).getT()));
		assertEquals(1, rows(c.mCollectFragments[1]).size());
		// No video was favourited, so the video tab stays empty.
		assertTrue(rows(c.mCollectFragments[2]).isEmpty());
		assertTrue(rows(c.mCollectFragments[3]).get(0).contains("活动晒图 2"));
		assertEquals("[[美图12-1, 美图12-1]]", rows(c.mCollectFragments[4]).toString());
	}
}
