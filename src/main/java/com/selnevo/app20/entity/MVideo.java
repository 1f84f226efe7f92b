/*
 * A video entry filled by name from server item elements and MVideoHistory rows, so each field
 * name, including view_count and TopicID, must match its node and column exactly. All fields
 * default to "", and the getters return the raw strings without conversion.
 */
package com.selnevo.app20.entity;

import java.util.ArrayList;

/** 视频 (MVideoHistory 表), url 为 m3u8 地址 */
public class MVideo extends BaseEntity {
	private String id = "", t = "", classes = "", p = "", date = "", ding = "", startlight = "", click = "",
			actor = "", area = "", release = "", ishot = "", TopicID = "", view_count = "", duration = "",
			published = "", url = "";

	public String getId() { return id; }
	public String getT() { return t; }
	public String getClasses() { return classes; }
	public String getP() { return p; }
	public String getDate() { return date; }
	public String getDing() { return ding; }
	public String getClick() { return click; }
	public String getActor() { return actor; }
	public String getArea() { return area; }
	public String getRelease() { return release; }
	public String getIshot() { return ishot; }
	public String getTopicID() { return TopicID; }
	public String getViewCount() { return view_count; }
	public String getDuration() { return duration; }
	public String getPublished() { return published; }
	public String getUrl() { return url; }

	public static ArrayList<MVideo> parseMVideos(byte[] data) {
		return parseItems(data, MVideo.class);
	}
}
