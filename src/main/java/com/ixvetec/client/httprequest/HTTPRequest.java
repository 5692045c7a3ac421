/*
 * Performs one HTTP exchange and keeps its result so the parsers can read it through IHTTPRequest.
 * The constructor fixes the URL and appends the encoded query parameters. execute opens the
 * connection and writes any POST body, either as a form or, when files is non-empty, as text parts
 * followed by file contents. It then records the status, headers and body. The getters only hold
 * results after execute has returned. A ProgressListener set before execute receives the running
 * count of file bytes written.
 */
package com.ixvetec.client.httprequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP exchange over HttpURLConnection: the query parameters in the URL and, for a POST, the
 * body parameters as a form, or as multipart/form-data when there are files to upload.
 */
public class HTTPRequest implements IHTTPRequest {

	/**
	 * The boundary is written between parts without escaping, so no part's text may contain it.
	 */
	private static final String BOUNDARY = "----ixvetec-form-boundary";

	/**
	 * Told of the bytes of the files sent so far.
	 */
	public interface ProgressListener {
		void onBytesSent(long bytesSent);
	}

	private String url;
	private boolean post;
	private List<BasicNameValuePair> bodyParams;
	private List<BasicNameValuePair> files;
	private ProgressListener progressListener;

	private int statusCode;
	private String responseBody;
	/**
	 * Keys are lowercased both here and in getResponseHeader, so header lookups ignore case.
	 */
	private Map<String, String> responseHeaders = new HashMap<String, String>();

	public HTTPRequest(String url, List<BasicNameValuePair> queryParams, boolean post,
			List<BasicNameValuePair> bodyParams, List<BasicNameValuePair> files) throws IOException {
		// queryParams must be non-null even when it has no entries, since isEmpty is called on it.
		this.url = queryParams.isEmpty() ? url : url + "?" + encode(queryParams);
		this.post = post;
		this.bodyParams = bodyParams;
		this.files = files;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void execute() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(60000);
		try {
			if (post) {
				connection.setDoOutput(true);
				// files must not be null for a POST, even when there is nothing to upload.
				if (files.isEmpty()) {
					byte[] body = encode(bodyParams).getBytes("UTF-8");
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					// The whole form body is built first, so its length is known and can be sent
					// as a fixed length.
					connection.setFixedLengthStreamingMode(body.length);
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				} else {
					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					// The multipart length is not computed in advance, so the body is streamed in
					// 8192-byte chunks.
					connection.setChunkedStreamingMode(8192);
					writeMultipart(connection.getOutputStream());
				}
			}
			statusCode = connection.getResponseCode();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				// HttpURLConnection returns the status line under a null key, and it is skipped
				// here. For a repeated header only the first value is kept.
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					responseHeaders.put(header.getKey().toLowerCase(), header.getValue().get(0));
				}
			}
			// For status 400 and above the body is read from the error stream. That stream may be
			// null, which leaves an empty body.
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			responseBody = in != null ? new String(readAll(in), "UTF-8") : "";
		} finally {
			connection.disconnect();
		}
	}

	private void writeMultipart(OutputStream out) throws IOException {
		for (BasicNameValuePair param : bodyParams) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getName()
					+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
		}
		long sent = 0;
		byte[] buffer = new byte[8192];
		for (BasicNameValuePair file : files) {
			// The value of a file pair is a local path, and only the text after the last '/' is
			// sent as the file name. For example, "/sdcard/a.jpg" is sent as "a.jpg".
			String fileName = file.getValue().substring(file.getValue().lastIndexOf('/') + 1);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getName()
					+ "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file.getValue());
			try {
				int read;
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
					// sent is not reset between files, so the listener sees one running total
					// across all files.
					sent += read;
					if (progressListener != null) {
						progressListener.onBytesSent(sent);
					}
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary carries a trailing "--". Closing the stream ends the request body
		// before getResponseCode reads the answer.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String encode(List<BasicNameValuePair> params) throws IOException {
		StringBuilder text = new StringBuilder();
		for (BasicNameValuePair param : params) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() != null ? param.getValue() : "", "UTF-8"));
		}
		return text.toString();
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
		}
		// The stream passed in is closed once its end has been read.
		in.close();
		return bytes.toByteArray();
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String getResponseBody() {
		return responseBody;
	}

	@Override
	public String getResponseHeader(String name) {
		return responseHeaders.get(name.toLowerCase());
	}
}
