/*
 * Declares the cache contract used by requests: entries are looked up, stored, invalidated and
 * removed by string key. Each Entry carries the raw body, its etag, the server date, the response
 * headers and two expiry times.
 */
package com.selnevo.app20.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 抽象缓存机制的接口. 允许客户端实现（到磁盘？）
 * Cache:缓存机制接口

 */
public interface Cache {
	
	
    //通过key得到cacheEntry对象
    Entry get(String key);

    //增加cacheEntry到缓存中
    void    put(String key, Entry entry);

	 //初始化
    void    initialize();

    //无效的缓存项目
    void    invalidate(String key, boolean fullExpire);

    //删除缓存cacheEntry对象的特定项目
    void    remove(String key);

    //清空缓存的所有内容
    void    clear();

    /**
     * Cache中存储的数据
     */
    public class Entry {
 
    	// 原始数据
        public byte[]                data;

        // 内容的最后更新(最后一次服务器端)
        public String                etag;

        //Response时间
        public long                  serverDate;

        //这个缓存输入TTL(你可以使用直到必须刷新)
        public long                  ttl;

        //缓存项数据有效时间
        public long                  softTtl;

        //HTTP响应头
        public Map<String, String>   responseHeaders = Collections.emptyMap();

        //true:缓存项目已经过期
        public boolean isExpired() {
            // ttl is an absolute time in milliseconds; once the clock passes it, the entry counts
            // as expired.
            return this.ttl < System.currentTimeMillis();
        }

        //  true需要刷新
        public boolean refreshNeeded() {
            // softTtl is compared the same way but checked independently of ttl, so a refresh can
            // be asked for before the hard expiry.
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
