package com.selnevo.app20.volley;

/**
 * Network 是在Volley框架内的接口
 * An interface for performing requests.
 */
public interface Network {
    /**
     *  执行在指定的参数给出的请求。
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
