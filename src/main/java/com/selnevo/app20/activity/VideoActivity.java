/*
 * Plays one video in a VideoView with a MediaController. The source comes from the first intent
 * extra present, checked in order: a serialized MVideo, an id fetched by MediumTask.GetVideoTask,
 * or a downloaded folder name. Remote videos fill in the title and details and enable the download
 * button, which acts only once mVideo is set. Download outcomes arrive as local broadcasts:
 * registered in onCreate, unregistered in onDestroy.
 */
package com.selnevo.app20.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.entity.MVideo;
import com.selnevo.app20.reciver.DownloadReciver;
import com.selnevo.app20.task.MediumTask;

import java.io.File;

/**
 * 视频播放页。由列表 ("video")、视频 id ("ids", 从服务器读详情) 或已下载的视频名 ("video_name",
 * 播放本地的 v2.m3u8) 打开; 显示标题和详情并播放, 下载按钮把视频交给 DownloadService。
 */
public class VideoActivity extends BaseActivity {
	VideoView mVideoView;
	TextView mDescTextView;
	View mDownButton;
	/**
	 * Null until showVideo runs, and it stays null for a downloaded file, whose download button is
	 * hidden.
	 */
	MVideo mVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_layout);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mDescTextView = (TextView) findViewById(R.id.video_desc);
		mDownButton = findViewById(R.id.video_down);
		mDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 以标题为下载目录名, 结果由 "down_load_start" / "down_load_error" 告知
				if (mVideo != null) {
					// A new download passes true and 0; the download list's resume passes false
					// and the saved progress.
					DownloadReciver.sendDownLoadVideoBoard(VideoActivity.this, mVideo.getId(), mVideo.getP(),
							mVideo.getT(), mVideo.getUrl(), mVideo.getClasses(), true, 0);
				}
			}
		});
		IntentFilter filter = new IntentFilter("down_load_start");
		filter.addAction("down_load_error");
		// Register and unregister both use the application context's manager, so they reach the
		// same instance.
		LocalBroadcastManager.getInstance(MoFangApplication.application).registerReceiver(mDownReceiver, filter);

		if (getIntent().hasExtra("video")) {
			showVideo((MVideo) getIntent().getSerializableExtra("video"));
		} else if (getIntent().hasExtra("ids")) {
			new MediumTask.GetVideoTask(this, new MediumTask.OnGetMvideoListener() {
				@Override
				public void onGetMvideo(MVideo v) {
					// A null MVideo from the task shows a no-network toast, and nothing plays.
					if (v == null) {
						Toast.makeText(VideoActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
					} else {
						showVideo(v);
					}
				}
			}).execute(getIntent().getStringExtra("ids"));
		} else if (getIntent().hasExtra("video_name")) {
			// 已下载的视频: 目录名即视频名, v2.m3u8 中是本地分段的路径
			String name = getIntent().getStringExtra("video_name");
			setTitleTextView(name);
			mDownButton.setVisibility(View.GONE);
			// For the name "abc", this plays <DOWNLOAD_MEDIA_PATH>/abc/v2.m3u8.
			play(Uri.fromFile(new File(Constant.DOWNLOAD_MEDIA_PATH + File.separator + name + File.separator + "v2.m3u8")));
		}
	}

	private void showVideo(MVideo video) {
		// Set before playback starts, so the download button has a video to send.
		mVideo = video;
		setTitleTextView(video.getT());
		// The six values fill the video_details format string in this order.
		mDescTextView.setText(getString(R.string.video_details, video.getActor(), video.getArea(),
				video.getRelease(), video.getDuration(), video.getPublished(), video.getViewCount()));
		play(Uri.parse(video.getUrl()));
	}

	private void play(Uri uri) {
		mVideoView.setVideoURI(uri);
		// start may come before the media is prepared; VideoView begins playing once it is.
		mVideoView.start();
	}

	BroadcastReceiver mDownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two registered actions reach here, so anything other than down_load_start
			// means an error.
			Toast.makeText(context, "down_load_start".equals(intent.getAction()) ? R.string.video_down_start
					: R.string.video_down_error, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the media player held by the VideoView.
		mVideoView.stopPlayback();
		LocalBroadcastManager.getInstance(MoFangApplication.application).unregisterReceiver(mDownReceiver);
	}
}
