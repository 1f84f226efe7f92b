/*
 * Builds a RequestQueue from three parts: a pooled Apache HttpClient wrapped in HttpClientStack
 * and BasicNetwork, four dispatcher threads, and an ExecutorDelivery bound to the main looper.
 */
package com.selnevo.app20.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 创建请求队列: Apache HttpClient, 结果在主线程分发
 */
public class Volley {
	private static final int THREAD_COUNT = 4;

	/**
	 * 只注册 http: Android 自带的旧 org.apache.http.conn.ssl 类与 httpclient 4.5 的 SSL 部分不兼容
	 */
	public static RequestQueue newRequestQueue(Context context) {
		PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
		// Four connections per host match the four dispatcher threads, so each thread can hold its
		// own connection to the same server without waiting on the pool.
		connectionManager.setDefaultMaxPerRoute(THREAD_COUNT);
		HttpStack stack = new HttpClientStack(HttpClientBuilder.create()
				.setConnectionManager(connectionManager).build());
		return new RequestQueue(new BasicNetwork(stack), THREAD_COUNT,
				new ExecutorDelivery(new Handler(Looper.getMainLooper())));
	}
}
