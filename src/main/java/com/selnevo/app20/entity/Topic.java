/*
 * A channel filled by name from server items and topic rows. isRSS is a string compared against
 * "true" and written back through DBManager.setTopics.
 */
package com.selnevo.app20.entity;

import java.util.ArrayList;

/** 频道 (topic 表) */
public class Topic extends BaseEntity {
	private String id = "", typeid = "", topicid = "", image = "", title = "", isRSS = "", link = "";

	public String getId() { return id; }
	public String getTypeid() { return typeid; }
	public String getTitle() { return title; }
	public String getIsRSS() { return isRSS; }
	public void setIsRSS(String isRSS) { this.isRSS = isRSS; }
	public String getLink() { return link; }

	public static ArrayList<Topic> parseTopics(byte[] data) {
		return parseItems(data, Topic.class);
	}
}
