/*
 * Tests the download manager screen against DownloadService and the app database. Each test seeds
 * rows with DBManager.addDownLoadVideo, builds the activity, and presses buttons through helpers
 * that run the main looper afterwards. Rows are read by asking the adapter for a fresh view, so
 * checks see the adapter's data rather than whatever is currently laid out. Downloads fetch
 * playlists and segments from the content server that AppTestBase starts.
 */
package com.selnevo.app20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.DownloadedAdapter;
import com.selnevo.app20.db.DBManager;
import com.selnevo.app20.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class DownloadControlActivityTest extends AppTestBase {
	DBManager db;
	DownloadControlActivity a;

	ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.mlistview);
	}

	List<String> row(ListView l, int i) {
		// Builds a new row view from the adapter each time and collects its visible texts, for
		// example ["开始", "v1", "1/3"].
		return texts(l.getAdapter().getView(i, null, l));
	}

	void click(ListView l, int i, int id) {
		l.getAdapter().getView(i, null, l).findViewById(id).performClick();
		// Lets the click's posted work and any list refresh run before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		a.findViewById(id).performClick();
		if (id == R.id.start_all || id == R.id.clearn)
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void open() {
		Robolectric.buildService(DownloadService.class).create();
		db = MoFangApplication.application.manager;
	}

	// storage shown; start all finishes a stopped download, saves m3u8 and segments; the finished row plays and deletes
	@Test
	public void startAllSavesVideoIntoFinishedListThatPlaysIt() throws Exception {
		open();
		db.addDownLoadVideo("3001", "v1", 3, 0, Constant.BASE_URL_STRING + "video/3001.m3u8", "", 0, "", 1);
		a = Robolectric.buildActivity(DownloadControlActivity.class).setup().get();
		// Expects two storage figures, each with two decimals and a G unit.
		assertTrue(texts(a.mDeviceCountTextView).get(0).matches("\\D+\\d+\\.\\d\\dG\\D+\\d+\\.\\d\\dG"));
		click(R.id.down_title_right);
		ListView downing = list(a.downloadingFragment), done = list(a.downloadedFragment);
		assertEquals(Arrays.asList("开始", "v1", "1/3"), row(downing, 0));
		click(R.id.start_all);
		// Finishing moves the row from the downloading list to the finished list.
		waitFor(() -> done.getAdapter().getCount() == 1);
		assertEquals(0, downing.getAdapter().getCount());
		File dir = new File(Constant.DOWNLOAD_MEDIA_PATH, "v1");
		// v.m3u8 holds the playlist as fetched, while v2.m3u8 is the local copy whose segment
		// lines point at the saved files.
		List<String> m3u8 = Files.readAllLines(new File(dir, "v.m3u8").toPath());
		List<String> local = Files.readAllLines(new File(dir, "v2.m3u8").toPath());
		// Both playlists have the same first line and, as checked below, the same line count.
		assertEquals(m3u8.get(0), local.get(0));
		for (int i = 1; i <= 3; i++) {
			assertTrue(m3u8.contains(Constant.BASE_URL_STRING + "video/3001/" + i + ".ts"));
			assertTrue(local.contains(new File(dir, "" + i).getAbsolutePath()));
			// Each remote segment 1.ts to 3.ts is saved as a file named 1 to 3 of 3760 bytes and
			// listed by absolute path in the local playlist.
			assertEquals(3760, new File(dir, "" + i).length());
		}
		assertEquals(m3u8.size(), local.size());
		assertEquals("v1", row(done, 0).get(0));
		done.performItemClick(null, 0, 0);
		VideoActivity video = next(a, VideoActivity.class);
		// Playback uses the local playlist file.
		assertEquals(Uri.fromFile(new File(dir, "v2.m3u8")).toString(), VideoActivityTest.stream(video));
		click(R.id.title_btn_right);
		// Delete mode puts a delete label in front of the row's texts.
		assertEquals(Arrays.asList("删除", "v1"), row(done, 0));
		click(done, 0, R.id.down_del);
		assertEquals(0, done.getAdapter().getCount());
		// Deleting a finished row also removes its directory.
		assertFalse(dir.exists());
	}

	// per-row stop/start/delete, delete mode toggle, stop all and clear all act on the rows
	@Test
	public void rowAndBulkButtonsActOnRows() throws Exception {
		open();
		String url = Constant.BASE_URL_STRING + "video/3002.m3u8";
		db.addDownLoadVideo("1", "a", 3, 1, url, "", 1, "", 0);
		db.addDownLoadVideo("2", "b", 3, 2, url, "", 1, "", 0);
		db.addDownLoadVideo("3", "c", 3, 0, url, "", 0, "", 0);
		// Gives row b a directory, so its removal on delete can be checked.
		new File(Constant.DOWNLOAD_MEDIA_PATH, "b").mkdir();
		a = Robolectric.buildActivity(DownloadControlActivity.class).setup().get();
		// both lists' views made again, as on a detach: a press still flips delete mode once
		FragmentManager fm = a.getSupportFragmentManager();
		fm.beginTransaction().detach(a.downloadingFragment).detach(a.downloadedFragment).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(a.downloadingFragment).attach(a.downloadedFragment).commit();
		fm.executePendingTransactions();
		click(R.id.down_title_right);
		ListView l = list(a.downloadingFragment);
		// Row a is shown running, with the pause label.
		assertEquals(Arrays.asList("暂停", "a", "1/3"), row(l, 0));
		click(R.id.title_btn_right);
		assertEquals("删除", row(l, 0).get(0));
		// The delete toggle also reaches the finished list's adapter.
		assertTrue(((DownloadedAdapter) list(a.downloadedFragment).getAdapter()).isDel());
		click(R.id.title_btn_right);
		assertEquals("暂停", row(l, 0).get(0));
		click(l, 0, R.id.down_state);
		assertEquals(Arrays.asList("开始", "a", "1/3"), row(l, 0));
		click(R.id.stop_all);
		// Stop all leaves b stopped as well.
		assertEquals(Arrays.asList("开始", "b", "2/3"), row(l, 1));
		click(R.id.title_btn_right);
		click(l, 1, R.id.down_del);
		// Deleting b leaves two rows, and its directory is removed.
		assertEquals(2, l.getAdapter().getCount());
		assertFalse(new File(Constant.DOWNLOAD_MEDIA_PATH, "b").exists());
		// Starting a lets it complete, after which it leaves the downloading list and is recorded
		// as a local video.
		click(l, 0, R.id.down_state);
		waitFor(() -> l.getAdapter().getCount() == 1);
		assertEquals("a", db.queryLocalVideos().get(0).getVideoName());
		// Only c remains, still shown in delete mode.
		assertEquals(Arrays.asList("删除", "开始", "c", "0/3"), row(l, 0));
		click(R.id.clearn);
		assertEquals(0, l.getAdapter().getCount());
		// Clear all empties both the list and the database's downloading records.
		assertTrue(db.queryDownloadingVideos().isEmpty());
	}
}
