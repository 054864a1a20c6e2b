/*
 * Performs one blocking HTTP request per makeServiceCall call and returns the body as text, while
 * abort lets another thread cut that call short. The volatile connection field is the only shared
 * state. makeServiceCall publishes its connection there before any I/O and clears it in finally,
 * so abort can only disconnect a call that is under way.
 */
package com.utils;

import android.util.Pair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP GET/POST returning the response body. Must not run on the main thread.
 */
public class ServiceHandler {

	public final static int GET = 1;
	public final static int POST = 2;

	/**
	 * The call under way, so abort() can disconnect it from another thread.
	 */
	volatile HttpURLConnection connection;

	/**
	 * GET appends the url-encoded params to the url as a query; POST sends them as a form body.
	 * Returns the body, or null on an I/O error or a non-2xx answer.
	 */
	public String makeServiceCall(String url, int method, List<Pair<String, String>> params) {
		HttpURLConnection conn = null;
		try {
			// Null params means no query string and an empty POST body. An empty list encodes to
			// "", which for GET still appends a bare '?' or '&'.
			String body = params == null ? null : encode(params);
			if (method == GET && body != null) {
				// For example, url "a?x=1" with the single pair (k, v) becomes "a?x=1&k=v".
				url += (url.contains("?") ? "&" : "?") + body;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Published before connecting and reading, so an abort at any of those steps
			// disconnects this call and the resulting IOException gives null.
			connection = conn;
			if (method == POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write((body == null ? "" : body).getBytes("UTF-8"));
				out.close();
			}
			// For GET this is the call that actually sends the request.
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				return null;
			}
			return FileUtils.readStream(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every exit, including the early return on a non-2xx code.
			if (conn != null) {
				conn.disconnect();
			}
			connection = null;
		}
	}

	/**
	 * Disconnects the call under way, if any; makeServiceCall then returns null.
	 */
	public void abort() {
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * Form-encodes each key and value as UTF-8 and joins the pairs with '&'; for example, (a, "b
	 * c") and (d, e) give "a=b+c&d=e".
	 */
	private static String encode(List<Pair<String, String>> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Pair<String, String> p : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.first, "UTF-8")).append('=').append(URLEncoder.encode(p.second, "UTF-8"));
		}
		return sb.toString();
	}
}
