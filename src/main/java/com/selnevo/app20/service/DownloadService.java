/*
 * Runs the app's downloads in a background service driven by DownloadReciver broadcasts, with
 * separate request queues for pictures, playlists, video segments and update packages. For a
 * video, the playlist is saved into a folder named after the video. Each segment URL in it is then
 * queued and saved as a numbered file, while progress is recorded through the application's
 * manager and announced with local broadcasts. Stop, start-all and clear-all act on queued segment
 * requests and the stored records, and the version check downloads a newer package and opens the
 * install screen.
 */
package com.selnevo.app20.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.activity.UpdataPackageActivity;
import com.selnevo.app20.entity.AdVersion;
import com.selnevo.app20.entity.DownloadingVideo;
import com.selnevo.app20.http.HttpClients;
import com.selnevo.app20.reciver.DownloadReciver;
import com.selnevo.app20.util.ThreadPoolUtils;
import com.selnevo.app20.volley.DownLoadRequest;
import com.selnevo.app20.volley.Request;
import com.selnevo.app20.volley.RequestQueue;
import com.selnevo.app20.volley.Response;
import com.selnevo.app20.volley.Volley;
import com.selnevo.app20.volley.VolleyError;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

public class DownloadService extends Service {

	public static final String ACTION_TYPE = "action_type";
	public static final String DOWNLOAD_THREAD_STRING = "download_thread_string";
	/**
	 * Separate queues let segment requests be cancelled without touching playlist, picture or
	 * package requests; packageQueue is created only when a newer version is found.
	 */
	RequestQueue m3u8Queue, videoQueue,picQueue,packageQueue;
	DownloadReciver mDownloadReciver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		videoQueue = Volley.newRequestQueue(this);
		picQueue = Volley.newRequestQueue(this);
		m3u8Queue = Volley.newRequestQueue(this);
		// Runs once per service instance, before the receiver is registered, so it always precedes
		// any download command.
		MoFangApplication.application.manager.updataDownVideoDownNow(0);
		// The receiver is kept in a field so that onDestroy can unregister the same instance.
		registerReceiver(mDownloadReciver = new DownloadReciver(this), new IntentFilter("down_load_service"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mDownloadReciver);
	}

	/**
	 * The picture is saved under DOWNLOAD_PIC_PATH with the given name; a name that resolves
	 * outside that directory, such as "../x.png", is dropped without any broadcast. On success a
	 * global "down_load_success" broadcast carries the name, and errors are ignored.
	 */
	public void downloadPicFile(final String downFileName, String fileUrl) {
		final File downFile = new File(Constant.DOWNLOAD_PIC_PATH + File.separator + downFileName);
		if (!isInsideDir(Constant.DOWNLOAD_PIC_PATH, downFile)) {
			return;
		}
		picQueue.add(new DownLoadRequest(fileUrl, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Response.Listener<Boolean>() {
			@Override
			public void onResponse(Boolean ret) {
				Intent i = new Intent("down_load_success");
				i.putExtra("picName", downFileName);
				sendBroadcast(i);
			}
		}, downFile));
		picQueue.start();
	}

	public void downloadVideoFile(boolean isFirst, final String fileId, final String filePic, final String fileName, final String fileUrl, final String videoParent, final int downNowCount) {
		if (!isInsideDir(Constant.DOWNLOAD_MEDIA_PATH, new File(Constant.DOWNLOAD_MEDIA_PATH + File.separator + fileName))) {
			return;
		}
		// When isFirst is true and queryCanDownVideo returns true for the id, only
		// "down_load_error" is sent. Resumed downloads pass false, which skips this check and the
		// start broadcast.
		if (MoFangApplication.application.manager.queryCanDownVideo(fileId) && isFirst) {
			LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(new Intent("down_load_error"));
		} else {
			if (isFirst) {
				LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(new Intent("down_load_start"));
			}
			File downFileDir = new File(Constant.DOWNLOAD_MEDIA_PATH +  File.separator + fileName);
			// The raw playlist is stored as v.m3u8 in the video's folder, and downloadM3u8 reads
			// it back from that exact path.
			final File downFile = new File(downFileDir + File.separator + "v.m3u8");
			if (!downFileDir.exists()) {
				downFileDir.mkdir();
			}
			m3u8Queue.add(new DownLoadRequest(fileUrl, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// 下载失败: 停止这个视频, 列表里可以重新开始
					MoFangApplication.application.manager.updataDownVideoDownNowById(0, fileId);
					stopDownload(DownloadService.this, fileName);
				}
			}, new Response.Listener<Boolean>() {
				@Override
				public void onResponse(Boolean ret) {
					downloadM3u8(DownloadService.this, fileId, filePic, fileName, fileUrl, videoParent, downNowCount);
				}
			}, downFile));
			m3u8Queue.start();
		}
	}

	private void downloadM3u8(Context context, final String fileId, final String filePic, final String fileName, String videoUrl, final String videParent, int downNowCount) {
		try {
			LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(new Intent("down_load_new_video"));
			String line;
			int index = 1;
			BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(Constant.DOWNLOAD_MEDIA_PATH + File.separator + fileName+ File.separator + "v.m3u8")));
			final File fileToFile = new File(Constant.DOWNLOAD_MEDIA_PATH+ File.separator + fileName + File.separator + "v2.m3u8");
			if (!fileToFile.exists()) {
				fileToFile.createNewFile();
			}
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(fileToFile));
			// Each segment URL is queued for download and replaced by its local path in v2.m3u8
			while ((line = bufferedReader.readLine()) != null) {
				if (line.startsWith("http://")) {
					final File downVideo = new File(fileToFile.getParent() + File.separator + index);
					index++;
					videoQueue.add(new DownLoadRequest(line, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							MoFangApplication.application.manager.updataDownVideoDownNowById(0, fileId);
							stopDownload(DownloadService.this, fileName);
						}
					}, new Response.Listener<Boolean>() {
						@Override
						public void onResponse(Boolean ret) {
							Intent i = new Intent("down_load_new_video");
							i.putExtra("file_name", fileName);
							LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(i);
							// Each finished segment is counted for the video; once the manager
							// reports the video complete, its downloading record is deleted, a
							// local-video record is added and "down_load_video_success" is sent.
							MoFangApplication.application.manager.updataDownloadVideoDownCount(fileId);
							if (MoFangApplication.application.manager.queryDownloadVideoComplete(fileId)) {
								MoFangApplication.application.manager.delDownloadingVideo(fileId);
								MoFangApplication.application.manager.addLocalVideo(fileId, fileName, filePic, videParent );
								LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(new Intent("down_load_video_success"));
							}
						}
					}, downVideo));
					bufferedWriter.write(downVideo.getAbsolutePath());
				} else {
					bufferedWriter.write(line);
				}
				bufferedWriter.newLine();
				bufferedWriter.flush();
			}
			// Requests are only queued inside the loop; the queue starts only after the record
			// with the segment count has been added, and if adding fails "down_load_error" is sent
			// instead.
			if (MoFangApplication.application.manager.addDownLoadVideo(fileId, fileName, index - 1, 0, videoUrl, videParent, 1, filePic, downNowCount)) {
				videoQueue.start();
			} else {
				LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(new Intent("down_load_error"));
			}
			bufferedReader.close();
			bufferedWriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Canonical paths resolve "." and ".." as well as links, and the added trailing separator
	 * stops a sibling folder such as "pic2" from matching the base "pic". Any IOException counts
	 * as outside.
	 */
	private static boolean isInsideDir(String baseDir, File file) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Cancels only segment requests whose file lies in a folder matching the video name, ignoring
	 * case; playlist requests in m3u8Queue are not touched.
	 */
	public void stopDownload(Context context,final String parentFileName) {
		videoQueue.cancelAll(new RequestQueue.RequestFilter(){
			@Override
			public boolean apply(Request<?> request) {
				if(request instanceof DownLoadRequest){
					if(((DownLoadRequest)request).getDownFile().getParentFile().getName().equalsIgnoreCase(parentFileName)){
						return true;
					}
				}
				return false;
			}
		});
		LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(new Intent("down_load_new_video"));
	}

	public void stopAllDownload(Context context) {
		videoQueue.cancelAll(new RequestQueue.RequestFilter(){
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		// After every segment request is cancelled, 0 is passed for all videos, and each video
		// whose downCount exceeds its downNowCount gets downCount passed as its new value.
		MoFangApplication.application.manager.updataDownVideoDownNow(0);
		ArrayList<DownloadingVideo> downloadingVideos = MoFangApplication.application.manager.queryDownloadingVideos();
		for(DownloadingVideo dv : downloadingVideos){
			if(dv.getDownCount() > dv.getDownNowCount()){
				MoFangApplication.application.manager.updataDownVideoDownNowCount(dv.getDownCount(), dv.getDownloadId());
			}
		}
		LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(new Intent("down_load_new_video"));
	}

	public void startAllDownload(Context context) {
		ArrayList<DownloadingVideo> downloadingVideos = MoFangApplication.application.manager.queryDownloadingVideos();
		for(DownloadingVideo downVideo : downloadingVideos){
			// Only videos with downNow 0 are resumed: each is marked 1 and re-sent through the
			// broadcast path with isNew false.
			if(downVideo.getDownNow() == 0){
				MoFangApplication.application.manager.updataDownVideoDownNowById(1, downVideo.getDownloadId());
				DownloadReciver.sendDownLoadVideoBoard(context, downVideo.getDownloadId(), downVideo.getVideoPic(), downVideo.getVideoNamme(), downVideo.getVideoUrl(), downVideo.getVideoParent(), false, downVideo.getDownNowCount());
			}
		}
	}

	public void clearnAllDownload(Context context) {
		videoQueue.cancelAll(new RequestQueue.RequestFilter(){
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
		// Queued segments are cancelled first, then every downloading record is deleted.
		MoFangApplication.application.manager.delAllDownloadingVideo();
		LocalBroadcastManager.getInstance(MoFangApplication.application).sendBroadcast(new Intent("down_load_new_video"));
	}
	
	public void checkVersionAndDownloadNewVersion(final Context context) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				String upadteUrl = MessageFormat.format(Constant.GET_ANDROID_HAVE_AD_VERSION, Constant.BASE_URL_STRING, getString(R.string.topic_id));
				// Blocking network work, which is why it runs on a pool thread.
				byte[] data = HttpClients.doGetBytes(upadteUrl);
				AdVersion adVersion = AdVersion.parseAdVersion(data);
				try {
					PackageInfo pi= context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					// A version string that is not an integer throws NumberFormatException, which
					// is swallowed, so no package is fetched.
					if(Integer.parseInt(adVersion.getAndroidHaveAdVersion()) > pi.versionCode){
						// The queue must exist before downloadNewPackageFile, which uses it
						// directly.
						if (packageQueue == null) {
							packageQueue = Volley.newRequestQueue(context);
						}
						downloadNewPackageFile(context.getString(R.string.app_name)+adVersion.getAndroidHaveAdVersion(), adVersion.getAndroidHaveAdUrl());
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}catch(NumberFormatException e) {}
			}
		});
	}
	
	public void downloadNewPackageFile(final String downFileName, String fileUrl) {
		// The file name is the app name, then the version, then ".apk"; version 12, for example,
		// gives the app name followed by "12.apk".
		final File downFile = new File(Constant.DOWNLOAD_PACKAGE_PATH + File.separator + downFileName + ".apk");
		packageQueue.add(new DownLoadRequest(fileUrl, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Response.Listener<Boolean>() {
			@Override
			public void onResponse(Boolean ret) {
				// The install activity opens only when the request reports true; errors and false
				// results do nothing.
				if(ret){
					Intent intent = new Intent(DownloadService.this, UpdataPackageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("package_path", downFile.getAbsolutePath());
					startActivity(intent);
				}
			}
		}, downFile));
		packageQueue.start();
	}
	
}
