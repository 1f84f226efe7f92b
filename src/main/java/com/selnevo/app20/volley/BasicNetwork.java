/*
 * Runs a request through an HttpStack and turns the raw reply into a NetworkResponse, retrying on
 * timeouts until the request's retry policy gives up. Each pass through the loop is one attempt.
 * HttpClientStack reads the policy's current timeout, so each retry waits longer.
 */
package com.selnevo.app20.volley;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通过 HttpStack 执行请求: 超时按重试策略重试 (TimeoutError), 连不上为 NoConnectionError,
 * 状态码 &lt; 200 或 &gt;= 400 为 ServerError, 其他读写失败为 NetworkError
 */
public class BasicNetwork implements Network {
	private final HttpStack mHttpStack;

	public BasicNetwork(HttpStack httpStack) {
		mHttpStack = httpStack;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		while (true) {
			try {
				HttpResponse httpResponse = mHttpStack.performRequest(request,
						Collections.<String, String> emptyMap());
				// Case-insensitive keys let HttpHeaderParser find "Date" or "ETag" whatever case
				// the server sent; a repeated header keeps its last value.
				Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for (Header header : httpResponse.getAllHeaders()) {
					headers.put(header.getName(), header.getValue());
				}
				byte[] data = httpResponse.getEntity() == null ? new byte[0]
						: EntityUtils.toByteArray(httpResponse.getEntity());
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				NetworkResponse response = new NetworkResponse(statusCode, data, headers);
				if (statusCode < 200 || statusCode >= 400) {
					throw new ServerError(response);
				}
				return response;
			} catch (SocketTimeoutException e) {
				request.getRetryPolicy().retry(new TimeoutError());
			} catch (ConnectTimeoutException e) {
				request.getRetryPolicy().retry(new TimeoutError());
			} catch (ConnectException e) {
				throw new NoConnectionError(e);
			} catch (UnknownHostException e) {
				throw new NoConnectionError(e);
			} catch (IOException e) {
				throw new NetworkError(e);
			}
		}
	}
}
