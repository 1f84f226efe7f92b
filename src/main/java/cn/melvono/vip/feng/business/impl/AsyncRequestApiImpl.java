/*
 * Forwards each load call to a shared BaseRequestApi taken from ResourceContainer. Any exception
 * is caught and logged, and the call then returns null. The RequestVo form also parses the raw
 * response with the request's own data parser.
 */
package cn.melvono.vip.feng.business.impl;

import android.content.Context;

import cn.melvono.vip.feng.business.AsyncRequestApi;
import cn.melvono.vip.feng.dao.BaseRequestApi;
import cn.melvono.vip.feng.dao.DataCallback;
import cn.melvono.vip.feng.dao.container.ResourceContainer;
import cn.melvono.vip.feng.util.LogUtil;
import cn.melvono.vip.feng.vo.RequestVo;

public class AsyncRequestApiImpl implements AsyncRequestApi {
	private static AsyncRequestApiImpl instance = null;
	private static BaseRequestApi requestApi = null;
	
	/**
	 * Creates the instance and fetches the request API on first use. The load methods read
	 * requestApi, so getInstance must run before any of them.
	 */
	public static AsyncRequestApiImpl getInstance(){
		if(instance==null){
			instance = new AsyncRequestApiImpl();
		}
		if (requestApi == null) {
			requestApi = ResourceContainer.getRequestApi();
		}
		return instance;
	}

	@Override
	public Object loadData(Context context,String url, String[] keys, String[] values, DataCallback callback) {
		Object object = null;
		try
		{
			object = requestApi.request(context, url, keys, values,  callback);
		}catch(Exception e ){
			LogUtil.logException("AsynceRequestApiImpl", e);
		}

		return object;
	}
	
	@Override
	public Object loadData(RequestVo requestVo) {
		Object object = null;
		try
		{
			// A null response makes toString throw, which the catch turns into a logged null
			// result. A non-empty body is handed to the parser together with the request.
			String content = requestApi.request(requestVo).toString();
			if(content!=null&&!content.equals("")){
				object = requestVo.getDataParser().parse(content, requestVo);
			}
		}catch(Exception e ){
			LogUtil.logException("AsynceRequestApiImpl", e);
		}

		return object;
	}

	@Override
	public Object loadScoreWallData(Context context,String url, String[] keys,String[] values, DataCallback callback) {
		Object object = null;
		try
		{
			object = requestApi.getScoreWall(context, url, keys, values, callback);
		}catch(Exception e ){
			LogUtil.logException("AsynceRequestApiImpl", e);
		}

		return object;
	}
	

}
