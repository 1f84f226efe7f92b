/*
 * Lists in-progress video downloads from the database; each row can pause, resume or delete its
 * download. A row click changes state through DownloadReciver broadcasts and DBManager updates. It
 * then re-queries queryDownloadingVideos so the list matches what is stored. delVideoFiles is
 * static and shared with DownloadedAdapter to remove a video's folder by name.
 */
package com.selnevo.app20.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnevo.app20.Constant;
import com.selnevo.app20.MoFangApplication;
import com.selnevo.app20.R;
import com.selnevo.app20.entity.DownloadingVideo;
import com.selnevo.app20.reciver.DownloadReciver;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载中的视频: 名字, 进度 (已下分段 / 分段数), 每行暂停/开始; 删除模式下每行可删除 (连同文件)
 */
public class DownloadAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Starts empty, so getCount works before the first setDownloadingVideos.
	 */
	ArrayList<DownloadingVideo> downloadingVideos = new ArrayList<DownloadingVideo>();
	boolean isDel = false;

	public DownloadAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setDownloadingVideos(ArrayList<DownloadingVideo> downloadingVideos) {
		// The list is kept by reference, not copied.
		this.downloadingVideos = downloadingVideos;
		notifyDataSetChanged();
	}

	/** fileName 的视频刚下完一个分段; 列表已整个重新读出, 它的进度随之更新 */
	public void setDownloadingVideos(ArrayList<DownloadingVideo> downloadingVideos, String fileName) {
		setDownloadingVideos(downloadingVideos);
	}

	public boolean isDel() {
		return isDel;
	}

	/**
	 * Does not redraw; call notifyDataSetChanged for the rows to show or hide their delete
	 * buttons.
	 */
	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	@Override
	public int getCount() {
		return downloadingVideos.size();
	}

	@Override
	public DownloadingVideo getItem(int position) {
		return downloadingVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.download_item, parent, false);
		}
		// Listeners are set on every getView because a recycled row may now show a different
		// video. Each closure captures this row's video and progress.
		final DownloadingVideo video = downloadingVideos.get(position);
		// 继续下载时分段从头重下, down_count 从 0 数起, 所以进度取它和停止时记下的较大者
		final int progress = Math.max(video.getDownCount(), video.getDownNowCount());
		ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.down_progress);
		progressBar.setMax(video.getCount());
		progressBar.setProgress(progress);
		((TextView) convertView.findViewById(R.id.down_name)).setText(video.getVideoNamme());
		((TextView) convertView.findViewById(R.id.down_count)).setText(progress + "/" + video.getCount());
		Button stateButton = (Button) convertView.findViewById(R.id.down_state);
		stateButton.setText(video.getDownNow() == 1 ? R.string.down_row_stop : R.string.down_row_start);
		stateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A downNow of 1 means downloading, so the click pauses: it sends the stop
				// broadcast, sets downNow to 0 and saves the shown progress for the next resume.
				if (video.getDownNow() == 1) {
					DownloadReciver.sendStopDownBoard(context, video.getVideoNamme());
					MoFangApplication.application.manager.updataDownVideoDownNowById(0, video.getDownloadId());
					MoFangApplication.application.manager.updataDownVideoDownNowCount(progress, video.getDownloadId());
				} else {
					// Resume marks the row as downloading, then sends a download request with
					// false and the saved progress.
					MoFangApplication.application.manager.updataDownVideoDownNowById(1, video.getDownloadId());
					DownloadReciver.sendDownLoadVideoBoard(context, video.getDownloadId(), video.getVideoPic(),
							video.getVideoNamme(), video.getVideoUrl(), video.getVideoParent(), false, progress);
				}
				// Re-reading from the database redraws every row with its new state.
				setDownloadingVideos(MoFangApplication.application.manager.queryDownloadingVideos());
			}
		});
		View delButton = convertView.findViewById(R.id.down_del);
		delButton.setVisibility(isDel ? View.VISIBLE : View.GONE);
		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download is stopped before its row and files are removed.
				DownloadReciver.sendStopDownBoard(context, video.getVideoNamme());
				MoFangApplication.application.manager.delDownloadingVideo(video.getDownloadId());
				delVideoFiles(video.getVideoNamme());
				setDownloadingVideos(MoFangApplication.application.manager.queryDownloadingVideos());
			}
		});
		return convertView;
	}

	/** 删除视频的目录: v.m3u8, v2.m3u8 和各分段 */
	public static void delVideoFiles(String videoName) {
		File dir = new File(Constant.DOWNLOAD_MEDIA_PATH + File.separator + videoName);
		// listFiles returns null when the folder does not exist; the loop is then skipped and
		// dir.delete just returns false.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		// File.delete removes only empty directories, which is why the files are deleted first.
		dir.delete();
	}
}
