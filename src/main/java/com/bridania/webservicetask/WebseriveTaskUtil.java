package com.bridania.webservicetask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP for the web services. GET parameters go in the query string, POST parameters
 * form-encoded in the body; the response body comes back as text.
 */
public class WebseriveTaskUtil {

	/**
	 * A GET request with the parameters in the query string.
	 */
	public static String httpRequest(String url, String method, HashMap<String, String> getParams)
			throws IOException {
		return httpRequest(url, method, getParams, null);
	}

	/**
	 * Used with method "BOTH": getParams in the query string and postParams in a POST body.
	 */
	public static String httpRequest(String url, String method, HashMap<String, String> getParams,
			HashMap<String, String> postParams) throws IOException {
		String query = encode(getParams);
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (postParams != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(encode(postParams).getBytes("UTF-8"));
				out.close();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(HashMap<String, String> params) throws IOException {
		StringBuilder encoded = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (encoded.length() > 0) {
				encoded.append('&');
			}
			encoded.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return encoded.toString();
	}
}
