package com.selnevo.app20.volley;

/**
 * 身份验证失败 (HttpStack 的签名中声明)
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
}
