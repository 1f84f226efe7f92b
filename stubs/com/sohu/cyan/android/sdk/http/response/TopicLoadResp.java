/*
 * Stand-in for the comment service SDK: answer of loadTopic.
 */
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;

public class TopicLoadResp {
	/** the topic's id, used by every later request */
	public long topic_id;
	/** comments of the topic, replies included */
	public int cmt_sum;
	/** most supported comments first */
	public ArrayList<Comment> hots;
	/** newest comments first */
	public ArrayList<Comment> comments;
}
