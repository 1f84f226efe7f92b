/*
 * A news item filled by name both from each item element of a server list and from MNewHistory
 * rows. Field names must therefore match node and column names exactly, including the capitalised
 * TopicID. Fields start as "", so missing nodes give empty strings, and the String id is what
 * DBManager uses as the history key.
 */
package com.selnevo.app20.entity;

import java.util.ArrayList;

/** 新闻 (MNewHistory 表) */
public class MNew extends BaseEntity {
	private String id = "", t = "", classes = "", p = "", date = "", n = "", categoryid = "", form = "",
			ishot = "", TopicID = "", fromurl = "", field1 = "", field2 = "", field3 = "", ding = "",
			cai = "", click = "", collect = "", show = "";

	public String getId() { return id; }
	public String getT() { return t; }
	public String getClasses() { return classes; }
	public String getP() { return p; }
	public String getDate() { return date; }
	public String getN() { return n; }
	public String getForm() { return form; }
	public String getIshot() { return ishot; }
	public String getTopicID() { return TopicID; }
	public String getFromurl() { return fromurl; }
	public String getField1() { return field1; }
	public String getField2() { return field2; }
	public String getField3() { return field3; }
	public String getDing() { return ding; }
	public void setDing(String ding) { this.ding = ding; }
	public String getClick() { return click; }
	public String getCollect() { return collect; }

	public static ArrayList<MNew> parseNews(byte[] data) {
		return parseItems(data, MNew.class);
	}
}
