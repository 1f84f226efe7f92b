/*
 * Fetches a URL with a plain GET. quote first percent-encodes the address, doGetBytes reads the
 * whole body into memory, and doGetStrings decodes that body as UTF-8; every failure path returns
 * null.
 */
package com.selnevo.app20.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 简单的 GET 请求: 返回应答内容, 任何失败 (含非 2xx 应答) 返回 null
 */
public class HttpClients {
	private static final String HEX = "0123456789ABCDEF";
	/** 地址中可原样保留的字符, 其余 (空格、中文等) 转成 %XX */
	private static final String URL_CHARS = "-._~:/?[]@!$&'()*+,;=";

	public static String doGetStrings(String url) {
		byte[] data = doGetBytes(url);
		return data == null ? null : new String(data, Charset.forName("UTF-8"));
	}

	public static byte[] doGetBytes(String url) {
		HttpURLConnection conn = null;
		try {
			// Any exception is caught below and turns into null; this includes a malformed address
			// or hitting the 10 s connect or 20 s read limit. The connection is released in
			// finally.
			conn = (HttpURLConnection) new URL(quote(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Integer division by 100 keeps only 2xx: 200 and 204 give 2, while 304 gives 3 and
			// 404 gives 4, so both of those return null.
			if (conn.getResponseCode() / 100 != 2)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/** 转义地址中不允许的字符, 已有的 %XX 不再转义 */
	static String quote(String url) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes = url.getBytes(Charset.forName("UTF-8"));
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			// Keeps an existing %XX escape as it is; a '%' not followed by two hex digits falls
			// through and is encoded as %25.
			boolean escape = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
			if (escape || b < 128 && (Character.isLetterOrDigit(b) || URL_CHARS.indexOf(b) >= 0)) {
				sb.append((char) b);
			} else {
				// Writes the high nibble, then the low nibble, so a space (0x20) becomes %20.
				// Every byte of a multi-byte UTF-8 character is 128 or more, so each gets its own
				// %XX.
				sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		return HEX.indexOf(Character.toUpperCase((char) (b & 0xff))) >= 0;
	}
}
