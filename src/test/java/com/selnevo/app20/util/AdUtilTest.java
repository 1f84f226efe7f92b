/*
 * Opens NewsViewNativeActivity for news 1001 and builds AdUtil on its ad slot. It checks that the
 * banner load leaves the slot empty and that the points wall ends in a failure toast.
 */
package com.selnevo.app20.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.NewsViewNativeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ads. */
public class AdUtilTest extends AppTestBase {

	@Test
	public void bannerAndPointsWallGoToTheAdSdk() throws Exception {
		// the reader's banner load reports no ad and leaves the slot empty; the points wall fails with a toast
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsViewNativeActivity.class).putExtra("newsID", "1001");
		NewsViewNativeActivity news = Robolectric.buildActivity(NewsViewNativeActivity.class, intent).setup().get();
		LinearLayout slot = (LinearLayout) news.findViewById(R.id.ad_container);
		AdUtil ad = new AdUtil(slot, news);
		// addBanner returns its own AdUtil, so calls can be chained.
		assertEquals(ad, ad.addBanner());
		// AdsManager.loadInteractiveAds only calls loadAdsFail and never touches the group, so the
		// slot keeps zero children.
		assertEquals(0, slot.getChildCount());
		new AdUtil(news).showOffer();
		// The toast carries the "no ad" reason that loadPointsWall passes to onDevFailed.
		assertEquals("onDevFail:no ad", ShadowToast.getTextOfLatestToast());
	}
}
