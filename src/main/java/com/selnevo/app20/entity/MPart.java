package com.selnevo.app20.entity;

import com.selnevo.app20.MoFangApplication;

import java.util.ArrayList;

/** 专题 (MPartHistory 表): 新闻的列再加 is_ding */
public class MPart extends MNew {
	private String is_ding = "false";

	/** 升级到版本 9 时保留下来的记录 is_ding 为空, 算作未顶 */
	public String getIs_ding() { return is_ding.length() == 0 ? "false" : is_ding; }

	/** 每条专题都存一条 "nomal" 记录, 列表据此读取是否已顶 */
	public static ArrayList<MPart> parseParts(byte[] data) {
		ArrayList<MPart> parts = parseItems(data, MPart.class);
		for (MPart part : parts) {
			MoFangApplication.application.manager.addMPartHistory(part, "nomal");
		}
		return parts;
	}
}
