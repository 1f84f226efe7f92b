/*
 * Declares the request operations: one driven by a RequestVo, and two taking a context, a URL,
 * parallel key and value arrays, and a callback.
 */
package cn.melvono.vip.feng.dao;

import android.content.Context;

import cn.melvono.vip.feng.vo.RequestVo;

/**
 * 请求操作
 */
public interface BaseRequestApi {

	public Object request(RequestVo requestVo);

	public Object request(Context context, String url, String[] keys,
			String[] values, DataCallback callback);

	public Object getScoreWall(Context context, String url, String[] keys,
			String[] values, DataCallback callback);
}
