/*
 * Reads showType from a single-object XML reply; unparsable data leaves it as "".
 */
package com.selnevo.app20.entity;

/** 广告展示方式: &lt;ad&gt;&lt;showType&gt;…&lt;/showType&gt;&lt;/ad&gt; */
public class AdType extends BaseEntity {
	private String showType = "";

	public String getShowType() { return showType; }

	public static AdType parseAdType(byte[] data) {
		return parseRoot(data, new AdType());
	}
}
