/*
 * Executes each request as an Apache HttpClient GET on the request's URL.
 */
package com.selnevo.app20.volley;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;

import java.io.IOException;
import java.util.Map;

/**
 * 用 Apache HttpClient 执行 GET 请求 (BasicNetwork 不加额外的头), 连接和读取的超时取自请求的重试策略
 */
public class HttpClientStack implements HttpStack {
	private final HttpClient mClient;

	public HttpClientStack(HttpClient client) {
		mClient = client;
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		HttpGet httpRequest = new HttpGet(request.getUrl());
		// The timeout is read on every call, so after DefaultRetryPolicy doubles it, a retry gets
		// the longer limit for both connecting and reading: 10000 ms first, then 20000 ms.
		int timeout = request.getRetryPolicy().getCurrentTimeout();
		httpRequest.setConfig(RequestConfig.custom().setConnectTimeout(timeout)
				.setSocketTimeout(timeout).build());
		return mClient.execute(httpRequest);
	}
}
