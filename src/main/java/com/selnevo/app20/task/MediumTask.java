/*
 * Runs background HTTP fetches for media content, each in an AsyncTask nested here with a matching
 * listener interface. Every task fills a URL template from Constant, with BASE_URL_STRING in slot
 * {0}, and downloads bytes through HttpClients.doGetBytes off the main thread. It then parses them
 * with the entity class's static parser and hands the result to its listener from onPostExecute on
 * the main thread. GetMediumTask fetches a page of items of one of four kinds, and the other tasks
 * fetch the details of a single item by id.
 */
package com.selnevo.app20.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.entity.MNew;
import com.selnevo.app20.entity.MPart;
import com.selnevo.app20.entity.MPicture;
import com.selnevo.app20.entity.MPictureList;
import com.selnevo.app20.entity.MVideo;
import com.selnevo.app20.http.HttpClients;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

public class MediumTask {

	// 根据普通页码获取全部媒体产品
	// 1：新闻 2:图片 4：视频 6：专题
	public static class GetMediumTask extends AsyncTask<String, Void, ArrayList<?>> {
		Context context;
		OnGetDataListener listener;
		/**
		 * Made visible in onPreExecute and hidden again in onPostExecute, so it must be non-null.
		 */
		ProgressBar bar;

		public GetMediumTask(Context context, OnGetDataListener listener,
				ProgressBar bar) {
			this.context = context;
			this.listener = listener;
			this.bar=bar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			bar.setVisibility(View.VISIBLE);
		}

		/**
		 * Expects at least six strings. params[0] is a decimal kind code that picks both the
		 * template and the parser, params[1] to params[3] go in as they are, and params[4] and
		 * params[5] are UTF-8 URL-encoded.
		 */
		@Override
		protected ArrayList<?> doInBackground(String... params) {

			// For a kind other than 1, 2, 4 or 6 the template stays empty, so the formatted URL is
			// empty too and the second switch returns null.
			String uri = "";
			switch (Integer.valueOf(params[0])) {
			case 1:
				uri = Constant.GET_NEWS_BY_PAGE;
				break;
			case 2:
				uri = Constant.GET_PICTURES_BY_PAGE;
				break;
			case 4:
				uri = Constant.GET_MOVIE_BY_PAGE;
				break;
			case 6:
				uri = Constant.GET_PART_BY_PAGE;
				break;

			default:
				break;
			}
			String url = "";
			try {
				
				// Fills template slots {0} to {6} in order: base URL, params[1], params[2],
				// params[3], encoded params[4], the topic_id string resource, then encoded
				// params[5]. For example, kind "2" formats GET_PICTURES_BY_PAGE this way.
				url = MessageFormat.format(uri, Constant.BASE_URL_STRING,
						params[1], params[2], params[3], 
						URLEncoder.encode(params[4],"UTF-8"), 
						MoFangApplication.application.getString(R.string.topic_id), 
						URLEncoder.encode(params[5], "UTF-8"));
				
			} catch (Exception e) {
				// Any exception here, such as a null params[4] reaching URLEncoder.encode, leaves
				// url empty, and the request below still runs with it.
				e.printStackTrace();
			}
			byte[] bytes = HttpClients.doGetBytes(url);
			if (bytes != null) {
				// The list's element type follows the kind (MNew, MPicture, MVideo or MPart for 1,
				// 2, 4 and 6), so a listener must cast elements by the kind it asked for.
				switch (Integer.valueOf(params[0])) {
				case 1:
					return MNew.parseNews(bytes);

				case 2:
					return MPicture.parsePictures(bytes);

				case 4:
					return MVideo.parseMVideos(bytes);
				case 6:
					return MPart.parseParts(bytes);
				default:
					break;
				}
			}
			// The listener gets null when the download yields no bytes or the kind is unknown.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<?> result) {
			super.onPostExecute(result);
			// The bar is hidden before the listener runs, including when result is null.
			bar.setVisibility(View.GONE);
			listener.onGetData(result);
		}

	}

	public static class GetVideoTask extends AsyncTask<String, Void, MVideo> {
		Context context;
		OnGetMvideoListener listener;

		public GetVideoTask(Context context,
				OnGetMvideoListener listener) {
			this.context = context;
			this.listener = listener;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MVideo doInBackground(String... params) {

			
			// params[0] is the id, placed in slot {1} after the base URL.
			String url = MessageFormat.format(Constant.GET_MOVIE_DETAILS,
					Constant.BASE_URL_STRING, params[0]);
			byte[] bytes = HttpClients.doGetBytes(url);
			if (bytes != null) {
				// Only the first parsed video is returned. With no bytes, or no video in them, the
				// listener gets null.
				ArrayList<MVideo> videos = MVideo
						.parseMVideos(bytes);
				return videos.isEmpty() ? null : videos.get(0);
			}
			return null;
		}

		@Override
		protected void onPostExecute(MVideo result) {
			super.onPostExecute(result);
			listener.onGetMvideo(result);
		}
	}

	
	public static class GetMNewTask extends AsyncTask<String, Void, MNew> {
		Context context;
		OnGetMNewListener listener;

		public GetMNewTask(Context context,
				OnGetMNewListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MNew doInBackground(String... params) {

			
			String url = MessageFormat.format(Constant.GET_NEWS_DETAILS,
					Constant.BASE_URL_STRING, params[0]);
			byte[] bytes = HttpClients.doGetBytes(url);
			if (bytes != null) {
				// As with video, the first parsed item is returned, or null when no item comes
				// back.
				ArrayList<MNew> news = MNew
						.parseNews(bytes);
				return news.isEmpty() ? null : news.get(0);
			}
			return null;
		}

		@Override
		protected void onPostExecute(MNew result) {
			super.onPostExecute(result);
			listener.onGetMNew(result);
		}
	}
	
	public static class GetMPictureListTask extends AsyncTask<String, Void, MPictureList> {
		Context context;
		OnGetMPictureListListener listener;

		public GetMPictureListTask(Context context,
				OnGetMPictureListListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MPictureList doInBackground(String... params) {

			
			String url = MessageFormat.format(Constant.GET_PICTURES_DETAILS,
					Constant.BASE_URL_STRING, params[0]);
			byte[] bytes = HttpClients.doGetBytes(url);
			// Starting from a fresh MPictureList means the listener gets an empty object, not
			// null, when no bytes come back.
			MPictureList pl=new MPictureList();
			if (bytes != null) {
				pl= MPictureList
						.parseMPictureList(bytes);
			}
			return pl;
		}

		@Override
		protected void onPostExecute(MPictureList result) {
			super.onPostExecute(result);
			listener.onGetMPictureList(result);
		}
	}
	
	public static class GetMPartTask extends AsyncTask<String, Void, MPart> {
		Context context;
		OnGetPartListener listener;

		public GetMPartTask(Context context,
				OnGetPartListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MPart doInBackground(String... params) {

			// An empty MPart is returned when no part comes back. Otherwise the first parsed part
			// is returned.
			MPart p=new MPart();
			String url = MessageFormat.format(Constant.GET_PART_DETAILS,
					Constant.BASE_URL_STRING, params[0]);
			byte[] bytes = HttpClients.doGetBytes(url);
			if (bytes != null) {
				ArrayList<MPart> parts = MPart.parseParts(bytes);
				if (!parts.isEmpty())
					p= parts.get(0);
			}
			return p;
		}

		@Override
		protected void onPostExecute(MPart result) {
			super.onPostExecute(result);
			listener.onGetPart(result);
		}
	}
	/**
	 * Called on the main thread with the parsed list, or with null.
	 */
	public interface OnGetDataListener {

		void onGetData(ArrayList<?> list);
	}

	public interface OnGetMvideoListener {

		void onGetMvideo(MVideo v);
	}
	
	public interface OnGetMNewListener {

		void onGetMNew(MNew n);
	}

	public interface OnGetMPictureListListener {

		void onGetMPictureList(MPictureList pl);
	}
	public interface OnGetPartListener {

		void onGetPart(MPart part);
	}
}
