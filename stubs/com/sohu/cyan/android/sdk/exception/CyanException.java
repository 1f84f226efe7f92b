/*
 * Stand-in for the comment service SDK: the error a failed request reports.
 */
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

	public CyanException(String message) {
		super(message);
	}
}
