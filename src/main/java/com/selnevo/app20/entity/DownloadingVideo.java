/*
 * Receives one MDownload row through DBManager.query, which fills each field from the column of
 * the same name. The int columns are parsed from strings, and a value that is not a number leaves
 * the field at 0.
 */
package com.selnevo.app20.entity;

/**
 * 下载中的视频 (MDownload 表): count 为分段数, down_count 为本轮已下完的分段数,
 * down_now_count 为停止时记下的进度, down_now 为 1 表示正在下载.
 */
public class DownloadingVideo extends BaseEntity {
	private String download_id, video_name, down_url, video_parent, video_pic;
	private int count, down_now, down_now_count, down_count;

	public String getDownloadId() { return download_id; }
	public String getVideoNamme() { return video_name; }
	public String getVideoUrl() { return down_url; }
	public String getVideoParent() { return video_parent; }
	public String getVideoPic() { return video_pic; }
	public int getCount() { return count; }
	public int getDownNow() { return down_now; }
	public int getDownNowCount() { return down_now_count; }
	public int getDownCount() { return down_count; }
}
