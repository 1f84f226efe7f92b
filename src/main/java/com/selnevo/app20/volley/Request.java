/*
 * RequestQueue calls parseNetworkResponse on a worker thread, then ExecutorDelivery calls
 * deliverResponse or deliverError on the main thread.
 */
package com.selnevo.app20.volley;

/**
 * 所有请求的基类: 地址, 标签, 取消标记和重试策略; 子类解析回应并把结果交给监听器
 *
 * @param <T> 解析后的结果类型
 */
public abstract class Request<T> {

	/** 请求方法: 这里的请求都是 GET */
	public interface Method {
		int GET = 0;
	}

	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private Object mTag;
	/**
	 * Volatile because cancel and the checks in RequestQueue and ExecutorDelivery run on different
	 * threads.
	 */
	private volatile boolean mCanceled = false;
	/**
	 * Each request gets its own policy because retry changes the count and timeout. Replace it
	 * with setRetryPolicy before adding the request to the queue.
	 */
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();

	public Request(int method, String url, Response.ErrorListener listener) {
		mUrl = url;
		mErrorListener = listener;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	/** 取消后队列不再执行它, 也不再分发结果 */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	/** 在工作线程中解析回应 */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** 在主线程中分发结果 */
	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
