package com.selnevo.app20.volley;

/**
 * A ResponseDelivery（响应传送） contains a mechanism to post responses and errors returned
 * from worker threads back to the application. A common implementation would be to
 * post back to the main thread of the application.
 */
public interface ResponseDelivery {//接口响应传递，继承这个接口必须实现3个方法
    /**
     * Parses a response from the network or cache and delivers it.
     */
    public void postResponse(Request<?> request, Response<?> response);
    
    //其中postResponse是在数据成功返回的时候被调用，而postError是当我们的请求失败时被调用的。

    /**
     * Parses a response from the network or cache and delivers it. The provided
     * Runnable will be executed after delivery.
     */
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable);//提供了请求和返回的数据

    /**
     * Posts an error for the given request.
     */
    public void postError(Request<?> request, VolleyError error);//提供在请求出错的地方
}
