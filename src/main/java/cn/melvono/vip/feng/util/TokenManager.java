package cn.melvono.vip.feng.util;

import cn.melvono.vip.feng.dao.impl.HttpRequestApiImpl;

/**
 * The token the SDK keeps: HttpRequestApiImpl stores it from the device's uid on every
 * request(RequestVo); empty until the first such request.
 */
public class TokenManager {

	private static TokenManager instance;

	public static TokenManager getInstance() {
		if (instance == null) {
			instance = new TokenManager();
		}
		return instance;
	}

	public String getToken() {
		return HttpRequestApiImpl.token;
	}
}
