/*
 * Stand-in for the comment service SDK: receives a request's answer on the main thread.
 */
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

	void onRequestSucceeded(T data);

	void onRequestFailed(CyanException e);
}
