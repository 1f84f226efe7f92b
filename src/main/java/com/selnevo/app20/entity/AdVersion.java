/*
 * Reads the newest version and its address from a single-object XML reply. Both fields start as
 * "", so missing nodes or unparsable data give empty strings, never null.
 */
package com.selnevo.app20.entity;

/** 最新版本: &lt;version&gt;&lt;androidHaveAdVersion/&gt;&lt;androidHaveAdUrl/&gt;&lt;/version&gt; */
public class AdVersion extends BaseEntity {
	private String androidHaveAdVersion = "", androidHaveAdUrl = "";

	public String getAndroidHaveAdVersion() { return androidHaveAdVersion; }
	public String getAndroidHaveAdUrl() { return androidHaveAdUrl; }

	public static AdVersion parseAdVersion(byte[] data) {
		return parseRoot(data, new AdVersion());
	}
}
