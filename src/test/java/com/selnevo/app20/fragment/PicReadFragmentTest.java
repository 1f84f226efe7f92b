package com.selnevo.app20.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** PicReadFragment rules: GIF file name, recreation from arguments, one receiver a view, unreadable GIF file. */
public class PicReadFragmentTest extends AppTestBase {

	static PicReadFragment show(String url) {
		return show(PicReadFragment.newInstance(url, null));
	}

	static PicReadFragment show(PicReadFragment page) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return page;
	}

	@Test
	public void onlyGifsAreFetchedNamedByUrlDigest() throws Exception {
		// rule: a GIF page downloads its file as MD5(url) + ".gif"; a still picture downloads nothing
		String gif = Constant.BASE_URL_HEAD + "img/anim.gif";
		show(gif);
		show(Constant.BASE_URL_HEAD + "img/still.png");
		List<Intent> downloads = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("down_load_service".equals(i.getAction())) {
				downloads.add(i);
			}
		}
		assertEquals(1, downloads.size());
		assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(gif.getBytes("UTF-8")))) + ".gif",
				downloads.get(0).getStringExtra("down_load_file_name"));
		assertEquals(gif, downloads.get(0).getStringExtra("down_load_file_url"));
	}

	@Test
	public void pageRecreatedFromItsArgumentsKeepsItsPicture() throws Exception {
		// rule: the system recreates a page from its class and arguments alone; it still names and fetches the same GIF
		PicReadFragment page = show(Constant.BASE_URL_HEAD + "img/anim.gif");
		PicReadFragment again = show((PicReadFragment) Fragment.instantiate(page.getActivity(), PicReadFragment.class.getName(), page.getArguments()));
		assertEquals(page.picName, again.picName);
	}

	@Test
	public void pageViewMadeAgainListensOnce() throws Exception {
		// rule: a page whose view is made again, as the pager does off-screen, keeps one download receiver
		PicReadFragment page = show(Constant.BASE_URL_HEAD + "img/anim.gif");
		FragmentManager fm = page.getFragmentManager();
		fm.beginTransaction().detach(page).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(page).commit();
		fm.executePendingTransactions();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("down_load_success")).size());
	}

	@Test
	public void missingGifFileKeepsProgressBarAndStill() throws Exception {
		// rule: a finished download whose GIF file can't be read (IOException) leaves the progress bar and the still picture
		PicReadFragment page = show(Constant.BASE_URL_HEAD + "img/lost.gif");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("down_load_success").putExtra("picName", page.picName));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page.loadGifBar.getVisibility());
		assertEquals(View.GONE, page.picGif.getVisibility());
		assertEquals(View.VISIBLE, page.photoView.getVisibility());
	}
}
