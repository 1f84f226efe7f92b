package com.selnevo.app20.entity;

import java.io.Serializable;

/** 正文的一段: type 为 "text" (content 是文字) 或 "img" (content 是图片地址) */
public class MNewContentItem implements Serializable {
	private String type, content;

	public MNewContentItem(String type, String content) {
		this.type = type;
		this.content = content;
	}

	public String getType() { return type; }
	public String getContent() { return content; }
}
