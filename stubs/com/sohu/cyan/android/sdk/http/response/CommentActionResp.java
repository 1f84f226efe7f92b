/*
 * Stand-in for the comment service SDK: answer of commentAction (the callers read nothing from it).
 */
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {
}
