/*
 * Network failure error whose constructors pass a cause or a server response straight to
 * VolleyError.
 */
package com.selnevo.app20.volley;

/**
 * 网络错误: 连接或读写失败, 或下载的内容为空
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
	public NetworkError() {
		super();
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}

	public NetworkError(NetworkResponse response) {
		super(response);
	}
}
