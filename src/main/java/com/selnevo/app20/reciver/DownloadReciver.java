/*
 * Carries download commands to DownloadService as broadcasts with the action "down_load_service".
 * The static send methods pack an integer action code and file details into an Intent. onReceive,
 * on the receiver that the service registers for itself, reads the code back and calls the
 * matching service method. The codes are 100 picture, 200 video, 300 stop one, 400 stop all, 500
 * start all, 600 clear all and 700 version check, and the senders and the switch must use the same
 * codes and extra keys.
 */
package com.selnevo.app20.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnevo.app20.service.DownloadService;

/**
 * 下载广播 <br>
 * 
 */
public class DownloadReciver extends BroadcastReceiver {

	/**
	 * The service that every command is forwarded to; it is also passed back as the Context
	 * argument for the stop, start, clear and version calls.
	 */
	private DownloadService mDownloadService;

	public DownloadReciver(DownloadService mDownloadService) {
		this.mDownloadService = mDownloadService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the action-type extra falls back to 100, so it is treated as a
		// picture download with whatever name and URL extras it carries.
		int action_type = intent.getIntExtra("down_load_service_action_type", 100);
		switch (action_type) {
		case 100:
			mDownloadService.downloadPicFile(
					intent.getStringExtra("down_load_file_name"),
					intent.getStringExtra("down_load_file_url"));
			break;
		case 200:
			// Extras missing from the Intent arrive as null strings, false for the new-download
			// flag and 0 for the count.
			mDownloadService.downloadVideoFile(
					intent.getBooleanExtra("down_load_is_new", false),
					intent.getStringExtra("down_load_file_id"),
					intent.getStringExtra("down_load_file_pic"),
					intent.getStringExtra("down_load_file_name"),
					intent.getStringExtra("down_load_file_url"),
					intent.getStringExtra("down_load_file_parent"),
					intent.getIntExtra("down_load_down_now_count", 0));
			break;
		case 300:
			mDownloadService.stopDownload(mDownloadService,
					intent.getStringExtra("down_load_file_name"));
			break;
		case 400:
			mDownloadService.stopAllDownload(mDownloadService);
			break;
		case 500:
			mDownloadService.startAllDownload(mDownloadService);
			break;
		case 600:
			mDownloadService.clearnAllDownload(mDownloadService);
			break;
		case 700:
			mDownloadService.checkVersionAndDownloadNewVersion(mDownloadService);
			break;
		// Unknown codes are ignored.
		default:
			break;
		}
	}

	/**
	 * Each sender builds a fresh Intent with the shared action and sets only the extras that the
	 * matching case reads.
	 */
	public static void sendDownLoadPicBoard(Context context, String fileName,
			String fileUrl) {
		Intent pic = new Intent("down_load_service");
		pic.putExtra("down_load_service_action_type", 100);
		pic.putExtra("down_load_file_name", fileName);
		pic.putExtra("down_load_file_url", fileUrl);
		context.sendBroadcast(pic);
	}

	/**
	 * isNew becomes the service's isFirst argument; startAllDownload passes false here when it
	 * resumes saved downloads.
	 */
	public static void sendDownLoadVideoBoard(Context context, String fileId,
			String filePic, String fileName, String fileUrl,
			String videoParent, boolean isNew, int downNowCount) {
		Intent video = new Intent("down_load_service");
		video.putExtra("down_load_service_action_type", 200);
		video.putExtra("down_load_file_name", fileName);
		video.putExtra("down_load_file_url", fileUrl);
		video.putExtra("down_load_file_id", fileId);
		video.putExtra("down_load_file_pic", filePic);
		video.putExtra("down_load_file_parent", videoParent);
		video.putExtra("down_load_is_new", isNew);
		video.putExtra("down_load_down_now_count", downNowCount);
		context.sendBroadcast(video);
	}

	public static void sendStopDownBoard(Context context, String videoName) {
		Intent stop = new Intent("down_load_service");
		stop.putExtra("down_load_service_action_type", 300);
		stop.putExtra("down_load_file_name", videoName);
		context.sendBroadcast(stop);
	}

	public static void sendStopAllDownBoard(Context context) {
		Intent stopAll = new Intent("down_load_service");
		stopAll.putExtra("down_load_service_action_type", 400);
		context.sendBroadcast(stopAll);
	}

	public static void sendStartAllDownBoard(Context context) {
		Intent startAll = new Intent("down_load_service");
		startAll.putExtra("down_load_service_action_type", 500);
		context.sendBroadcast(startAll);
	}

	public static void sendClearnAllDownBoard(Context context) {
		Intent clearnAll = new Intent("down_load_service");
		clearnAll.putExtra("down_load_service_action_type", 600);
		context.sendBroadcast(clearnAll);
	}
	
	public static void sendCheckVersionBoard(Context context) {
		Intent checkVersion = new Intent("down_load_service");
		checkVersion.putExtra("down_load_service_action_type", 700);
		context.sendBroadcast(checkVersion);
	}

}
