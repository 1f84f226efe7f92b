/*
 * Holds one reply's status, body and headers; the constructor stores the given array and map
 * directly, so callers share them.
 */
package com.selnevo.app20.volley;

import java.util.Map;

/**
 * 服务器的回应: 状态码, 内容和头 (头名不分大小写)
 */
public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
