/*
 * A Volley error that can carry the network response or none at all.
 */
package com.selnevo.app20.volley;

/**
 * 来自服务器错误
 *
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    public ServerError (NetworkResponse response) { super(response); }
    public ServerError() { super(); }
}
