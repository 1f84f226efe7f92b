package com.selnevo.app20.volley;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * HTTP堆栈抽象在Volley运行的网络请求。
 */
public interface HttpStack {
   
    /***
     * 执行指定的请求。
     *
     * @param request 请求立即执行
     * @param additionalHeaders 　附加在可能补充　add　这个请求的头文件　
     * @return HTTP回应
     * @throws IOException
     * @throws AuthFailureError 
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
        throws IOException, AuthFailureError;

}
