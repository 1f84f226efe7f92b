/*
 * Stand-in for the comment service SDK: one comment, with its author and its replies.
 */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {
	public long comment_id;
	public String content;
	public int support_count;
	/** milliseconds since the epoch */
	public long create_time;
	public float score;
	public Passport passport;
	/** replies, newest first */
	public ArrayList<Comment> comments;

	/** the author */
	public static class Passport implements Serializable {
		public String nickname;
		public String img_url;
		public String profile_url;
	}
}
