/*
 * Builds a multipart/form-data POST by hand over UtilHttp's connection: one text part for each map
 * entry, then one part for each FormFile with its bytes streamed from disk, then the closing
 * boundary. The reply goes through UtilHttp.response, so a status other than 200 gives null, while
 * I/O errors are thrown to the caller.
 */
package com.evrelin.client.uitl;

import com.evrelin.client.time.FormFile;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * multipart/form-data 上传：文本字段 + 每个 FormFile 一段
 */
public class UtilUploadMore {

	private static final String BOUNDARY = "----kumiFormBoundary7MA4YWxk";

	public static String upload(String url, Map<String, String> map, FormFile[] files) throws IOException {
		HttpURLConnection conn = UtilHttp.open(url, "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				// Each part starts with "--" and the boundary and ends with CRLF; values are
				// written as raw UTF-8 without escaping.
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n");
			}
		}
		if (files != null) {
			for (FormFile f : files) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f.getParameterName()
						+ "\"; filename=\"" + f.getFilname() + "\"\r\nContent-Type: " + f.getContentType() + "\r\n\r\n");
				InputStream in = new FileInputStream(f.getFile());
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				write(out, "\r\n");
			}
		}
		// The final boundary carries a trailing "--", which multipart framing needs to mark the
		// end of the body.
		write(out, "--" + BOUNDARY + "--\r\n");
		out.close();
		return UtilHttp.response(conn);
	}

	private static void write(DataOutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}
}
