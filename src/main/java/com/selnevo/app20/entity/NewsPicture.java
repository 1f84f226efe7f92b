/*
 * A row of MNewsPicture; the myid column fills id, and unset fields stay null.
 */
package com.selnevo.app20.entity;

/** 收藏的图墙图片 (MNewsPicture 表) */
public class NewsPicture extends BaseEntity {
	private String id, url, desc;

	public String getPicId() { return id; }
	public String getPicUrl() { return url; }
	public String getPicDesc() { return desc; }
}
