/*
 * Makes one blocking HTTP call. It encodes the params as a form and puts the form in the URL or in
 * the body, depending on the method. It reads the whole response as UTF-8 and always disconnects.
 * On Android it has to run off the UI thread.
 */
package com.landalia.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class HttpUtil {

	/**
	 * Sends params form-encoded (in the body for POST, in the query otherwise) and returns the
	 * answer's body, or null when the request fails.
	 */
	public static String request(String url, String method, RequestParams params) {
		HttpURLConnection connection = null;
		try {
			StringBuffer form = new StringBuffer();
			for (int i = 0; i < params.size(); i++) {
				// An ampersand goes before every pair except the first, so a=1 and b=2 give
				// a=1&b=2.
				if (form.length() != 0) {
					form.append("&");
				}
				form.append(URLEncoder.encode(params.getKey(i), "utf-8")).append("=")
						.append(URLEncoder.encode(params.getValue(i), "utf-8"));
			}
			boolean post = method.equals("POST");
			if (!post && form.length() != 0) {
				// Joins with & when the URL already has a query: /x?k=1 plus a=2 gives /x?k=1&a=2.
				url = url + (url.indexOf("?") == -1 ? "?" : "&") + form;
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			if (post) {
				// setDoOutput must come before getOutputStream, which opens the connection.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("utf-8"));
				out.close();
			}
			// For an HTTP error status getInputStream throws, so the method returns null and not
			// the error body.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
