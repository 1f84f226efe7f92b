/*
 * Reads home-page column settings from an XML resource looked up by name at run time, then filters
 * them by type.
 */
package com.selnevo.app20.entity;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/** 首页栏目: res/xml 中的 &lt;content type="1" show="true"/&gt; */
public class DIYItem {
	private String type;
	private boolean show;

	public String getTypeString() { return type; }
	public boolean isShow() { return show; }

	/**
	 * 读取 res/xml/fileName.xml 中名为 tag 的行; noWeb 时不要网页栏目 10/11, with101 为 false 时不要 101.
	 */
	public static ArrayList<DIYItem> parseItemList(Context context, String fileName, String tag,
			boolean noWeb, boolean with101) {
		ArrayList<DIYItem> items = new ArrayList<DIYItem>();
		XmlResourceParser parser = context.getResources().getXml(context.getResources()
				.getIdentifier(fileName, "xml", context.getPackageName()));
		try {
			// Steps through pull-parser events, and only start tags named tag become items, in
			// file order. Any exception ends reading and returns the items gathered so far.
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG || !tag.equals(parser.getName()))
					continue;
				DIYItem item = new DIYItem();
				item.type = parser.getAttributeValue(null, "type");
				// parseBoolean is true only for "true", ignoring case, so a missing show attribute
				// means hidden.
				item.show = Boolean.parseBoolean(parser.getAttributeValue(null, "show"));
				// Example: noWeb true drops types 10 and 11, and with101 false drops 101. Any
				// other type is always kept.
				if (!(noWeb && ("10".equals(item.type) || "11".equals(item.type)))
						&& (with101 || !"101".equals(item.type)))
					items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return items;
	}
}
