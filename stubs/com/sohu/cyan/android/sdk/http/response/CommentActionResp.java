/*
 * Stand-in for the comment service SDK: answer of commentAction.
 */
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {
	/** the comment's count after the action, e.g. its support count after DING */
	public int count;
}
