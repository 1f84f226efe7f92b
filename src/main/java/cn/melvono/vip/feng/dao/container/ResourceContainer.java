/*
 * Hands the request layer to callers: getRequestApi returns the HttpRequestApiImpl singleton typed
 * as BaseRequestApi.
 */
package cn.melvono.vip.feng.dao.container;

import cn.melvono.vip.feng.dao.BaseRequestApi;
import cn.melvono.vip.feng.dao.impl.HttpRequestApiImpl;

/**
 * 提供请求层的实现
 */
public class ResourceContainer {

	public static BaseRequestApi getRequestApi() {
		return HttpRequestApiImpl.getInstance();
	}
}
