/*
 * A picture entry filled by name from server item elements and MPictureHistory rows. Its String id
 * is the history key, and fields default to "" when a node or column is missing.
 */
package com.selnevo.app20.entity;

import java.util.ArrayList;

/** 图片 (MPictureHistory 表) */
public class MPicture extends BaseEntity {
	private String id = "", t = "", classes = "", n = "", date = "", url = "", TopicID = "";

	public String getId() { return id; }
	public String getT() { return t; }
	public String getClasses() { return classes; }
	public String getN() { return n; }
	public String getDate() { return date; }
	public String getUrl() { return url; }
	public String getTopicID() { return TopicID; }

	public static ArrayList<MPicture> parsePictures(byte[] data) {
		return parseItems(data, MPicture.class);
	}
}
