/*
 * Stand-in for the comment service SDK: one page of a topic's comments, newest first.
 */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicCommentsResp {
	/** comments of the topic, replies included */
	public int cmt_sum;
	public ArrayList<Comment> comments;
}
