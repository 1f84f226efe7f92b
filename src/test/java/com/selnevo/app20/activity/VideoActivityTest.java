/*
 * Drives VideoActivity two ways: by clicking a list row built from the served detail answer for id
 * 3002, and directly with an "ids" extra. For each screen it reads the title, the description and
 * the URI handed to the VideoView. On the first screen it clicks the download button twice and
 * expects a start toast, a download record in the application's database manager, and then an
 * error toast. Results that arrive off the main thread are awaited with the inherited waitFor
 * rather than asserted at once.
 */
package com.selnevo.app20.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.selnevo.app20.AppTestBase;
import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.adapter.MVideoListviewAdapter;
import com.selnevo.app20.entity.MVideo;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.MessageFormat;

public class VideoActivityTest extends AppTestBase {

	/**
	 * Reads the header title of any activity that has R.id.title_text; a ClassCastException
	 * follows if that view is not a TextView.
	 */
	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
	}

	/**
	 * Returns the URI string the VideoView was given, read through Robolectric's shadow, so no
	 * playback takes place.
	 */
	static String stream(Activity a) {
		return shadowOf((VideoView) a.findViewById(R.id.video_view)).getVideoURIString();
	}

	// opened from a list item and from an id, details and stream shown; download queued once
	@Test
	public void showsVideoFromItemOrIdAndQueuesItOnce() throws Exception {
		// Brings DownloadService through onCreate before any download click is made.
		Robolectric.buildService(DownloadService.class).create();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MVideoListviewAdapter adapter = new MVideoListviewAdapter(host);
		// The detail URL is formatted from the base URL and id "3002"; the parsed list feeds the
		// adapter, and clicking row 0 starts the activity from host.
		adapter.setData(MVideo.parseMVideos(HttpClients.doGetBytes(MessageFormat.format(Constant.GET_MOVIE_DETAILS, Constant.BASE_URL_STRING, "3002"))));
		adapter.getView(0, null, null).performClick();
		VideoActivity video = next(host, VideoActivity.class);
		assertEquals("活动视频 第2集", title(video));
		String desc = ((TextView) video.findViewById(R.id.video_desc)).getText().toString();
		// The actor, area and year lines must open the text, while the duration and view count
		// only need to appear; these are the values ParseTest reads for video 3002. Passing desc
		// as the message prints the full text on failure.
		assertTrue(desc, desc.startsWith("主演: 李娜\n地区: 中国台湾\n年份: 2014\n") && desc.contains("02:07") && desc.contains("8042"));
		assertEquals(Constant.BASE_URL_STRING + "video/3002.m3u8", stream(video));
		video.findViewById(R.id.video_down).performClick();
		waitFor(() -> video.getString(R.string.video_down_start).equals(ShadowToast.getTextOfLatestToast()));
		// queryCanDownVideo becomes true once the download record exists; StoreTest shows it is
		// false before addDownLoadVideo.
		waitFor(() -> MoFangApplication.application.manager.queryCanDownVideo("3002"));
		// A second click for the same video must not queue it again and shows the error toast
		// instead.
		video.findViewById(R.id.video_down).performClick();
		waitFor(() -> video.getString(R.string.video_down_error).equals(ShadowToast.getTextOfLatestToast()));

		VideoActivity byId = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("ids", "3001")).setup().get();
		// Opening by id fetches the details asynchronously, so the title is polled.
		waitFor(() -> title(byId).equals("新版本视频 第1集"));
		assertEquals(Constant.BASE_URL_STRING + "video/3001.m3u8", stream(byId));
		// An id the server has no details for ends in the no_network toast.
		VideoActivity unknown = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("ids", "9999")).setup().get();
		waitFor(() -> unknown.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
	}
}
