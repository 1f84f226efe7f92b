/*
 * Base error type. networkResponse is set only by the response constructor and stays null when the
 * error wraps a cause or carries nothing.
 */
package com.selnevo.app20.volley;

/**
 * 所有请求错误的基类, 带有服务器的回应 (若有)
 */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
