package com.selnevo.app20.volley;

/**
 * Indicates that the server did not respond to our request within our timeout. You may
 * wish to display a dialog for this specific error case asking the user whether they
 * want to retry the request again.
 *
 * <p>This error most likely indicates the server is too busy to respond to our request,
 * or perhaps the client-side signal strength is bad. If it is consistently reported,
 * there is a problem somewhere along the connection pipeline that needs to be
 * addressed, either client or server-side.</p>
 *   错误的端有问题的，或者是客户端或服务器端
 *
 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
