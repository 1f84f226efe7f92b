/*
 * Receives one MLocalVideo row through DBManager.query, which fills each field from the column of
 * the same name.
 */
package com.selnevo.app20.entity;

/** 已下载完的视频 (MLocalVideo 表), 文件在 video_name 目录下 */
public class LocalVideo extends BaseEntity {
	private String download_id, video_name, video_parent, video_image;

	public String getDownloadId() { return download_id; }
	public String getVideoName() { return video_name; }
	public String getVideoParent() { return video_parent; }
	public String getVideoImage() { return video_image; }
}
