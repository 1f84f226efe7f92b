/*
 * Keeps per-request retry state: each retry raises the count and doubles the timeout that
 * HttpClientStack reads for the next attempt.
 */
package com.selnevo.app20.volley;

/**
 * 默认重试策略: 超时后重试几次, 每次超时加倍
 */
public class DefaultRetryPolicy implements RetryPolicy {
	public static final int DEFAULT_TIMEOUT_MS = 10000;
	public static final int DEFAULT_MAX_RETRIES = 2;

	private int mCurrentTimeoutMs;
	private int mCurrentRetryCount;
	private final int mMaxNumRetries;

	public DefaultRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES);
	}

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries) {
		mCurrentTimeoutMs = initialTimeoutMs;
		mMaxNumRetries = maxNumRetries;
	}

	@Override
	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	@Override
	public int getCurrentRetryCount() {
		return mCurrentRetryCount;
	}

	/** 次数用完时抛出 error */
	@Override
	public void retry(VolleyError error) throws VolleyError {
		mCurrentRetryCount++;
		mCurrentTimeoutMs += mCurrentTimeoutMs;
		// With the defaults, attempts run at 10000, 20000 and 40000 ms. The third timeout raises
		// the count to 3, above 2, so the error is thrown.
		if (mCurrentRetryCount > mMaxNumRetries) {
			throw error;
		}
	}
}
