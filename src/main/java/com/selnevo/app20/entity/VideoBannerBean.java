/*
 * A banner entry built from each item element of a reply; fields default to "" when a node is
 * missing.
 */
package com.selnevo.app20.entity;

import java.util.ArrayList;

/** 视频页顶部的横幅 */
public class VideoBannerBean extends BaseEntity {
	private String thumb = "", link = "", classes = "", title = "";

	public String getThumb() { return thumb; }
	public String getLink() { return link; }
	public String getClasses() { return classes; }
	public String getTitle() { return title; }

	public static ArrayList<VideoBannerBean> parseVideoBannerBeans(byte[] data) {
		return parseItems(data, VideoBannerBean.class);
	}
}
