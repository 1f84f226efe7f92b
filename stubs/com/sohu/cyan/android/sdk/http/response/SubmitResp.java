/*
 * Stand-in for the comment service SDK: answer of submitComment (the callers read nothing from it).
 */
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
}
