package com.selnevo.app20.volley;

/**
 * Retry Policy: 重新请求的策略
 */
public interface RetryPolicy {

   //取得当前超时（将用于日志记录）。
    public int getCurrentTimeout();

    //取得当前的重试次数（用于日志记录）。
    public int getCurrentRetryCount();

    //做出重试的尝试
    public void retry(VolleyError error) throws VolleyError;
}
