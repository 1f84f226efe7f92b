/*
 * Builds a cache entry from a response's headers, taking the expiry from Cache-Control, or failing
 * that from Expires and Date.
 */
package com.selnevo.app20.volley;

import org.apache.http.client.utils.DateUtils;

import java.util.Date;
import java.util.Map;

/**
 * 从回应头读出缓存项
 */
public class HttpHeaderParser {

	/**
	 * Cache-Control 为 no-cache/no-store 时返回 null; 有效期取自 max-age, 否则取 Expires - Date,
	 * ttl/softTtl 为绝对时间 (毫秒)
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Map<String, String> headers = response.headers;
		long now = System.currentTimeMillis();
		long serverDate = parseDate(headers.get("Date"));
		long expires = parseDate(headers.get("Expires"));
		long maxAge = -1;
		String cacheControl = headers.get("Cache-Control");
		if (cacheControl != null) {
			// A no-cache or no-store token wins even after a max-age. If several max-age tokens
			// appear, the last one that parses is kept, and a bad number is ignored.
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				}
				if (token.startsWith("max-age=")) {
					try {
						maxAge = Long.parseLong(token.substring(8));
					} catch (NumberFormatException e) {
					}
				}
			}
		}
		Cache.Entry entry = new Cache.Entry();
		if (maxAge >= 0) {
			// max-age is in seconds, so "max-age=60" gives now + 60000. Expires 12:05:00 against
			// Date 12:00:00 gives now + 300000, because the gap between the two server times is
			// added to the local clock.
			entry.softTtl = now + maxAge * 1000;
		} else if (serverDate > 0 && expires >= serverDate) {
			entry.softTtl = now + (expires - serverDate);
		}
		entry.ttl = entry.softTtl;
		entry.data = response.data;
		entry.etag = headers.get("ETag");
		entry.serverDate = serverDate;
		entry.responseHeaders = headers;
		return entry;
	}

	private static long parseDate(String value) {
		Date date = value == null ? null : DateUtils.parseDate(value);
		// A missing or unparsable date becomes 0, which fails the serverDate > 0 check and so
		// counts as absent.
		return date == null ? 0 : date.getTime();
	}
}
