package com.selnevo.app20.volley;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type for this response.
 */
public class Response<T> {

    /** Callback interface for delivering parsed responses. */
    //回调的某些事件处理接口
    public interface Listener<T> {// result 数据返回后的回调
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    /** Callback interface for delivering error responses. */
    //回调的某些事件处理接口
    public interface ErrorListener {  // 错误回调
        /** Callback method thats called on error response. */
        public void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    //获得返回结果
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        // The cache entry may be null when the response is not cacheable.
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error code and an optional
     * localized message displayed to the user.
     */
    //获得返回出错处理的信息
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    /** 解析response计算服务器处理的内容. */
    public final T result;

    /** 缓存式数据和相关的元数据。只有使用可缓存的请求。 */
    public final Cache.Entry cacheEntry;//存放服务器返回的真实的内容

    /** 检测这个回应的一个错误。 */
    public final VolleyError error;

    /** True if this response was a soft-expired one and a second one MAY be coming. */
    public boolean intermediate = false;

    /**
     * 返回成功的回应，确定获得或传递
     */
    private Response(T result, Cache.Entry cacheEntry) {
        // This form leaves error null, which is all isSuccess checks. A null result here still
        // counts as success.
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /** 返回错误的相应的出现和错误* */
    private Response(VolleyError error) {
        // Error responses never carry a result or a cache entry.
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /**　返回是否结果　* */
    public boolean isSuccess() {
        // Success depends only on the absence of an error, not on the result.
        return error == null;
    }
}
