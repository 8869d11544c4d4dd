/*
 * Small HTTP POST client built on HttpURLConnection. postData URL-encodes a map into a form body.
 * open prepares a POST connection with timeouts and a content type, and response reads the body
 * only for status 200, disconnecting in a finally block. changeInputStream2String is the shared
 * reader and is also used for files. postData prints failures and returns null instead of
 * throwing.
 */
package com.evrelin.client.uitl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UtilHttp {

	/**
	 * POST 表单，返回内容；出错或非 200 返回 null
	 */
	public static String postData(String url, Map<String, String> map) {
		try {
			StringBuilder sb = new StringBuilder();
			if (map != null) {
				// Pairs are joined with '&' in the map's iteration order, e.g. {a=1, b=x y} gives
				// a=1&b=x+y.
				for (Map.Entry<String, String> e : map.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			return response(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts in milliseconds: 10 s to connect and 20 s for each read.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	static String response(HttpURLConnection conn) throws IOException {
		try {
			// Any status other than 200, including other 2xx codes, gives null.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			return changeInputStream2String(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/** 读完流，按 UTF-8 转成字符串；出错返回 null */
	public static String changeInputStream2String(InputStream is) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			is.close();
			return baos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
