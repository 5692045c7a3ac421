/*
 * Holds one request's query-string pairs, body pairs and file pairs, plus an optional map of extra
 * data. The constructor stores the given lists themselves, not copies, and the getters hand those
 * same lists back, so a caller that adds to a returned list changes what the request sends.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The parameters of one request: those of the query string, those of the body and the files to
 * upload (name and local path). Any of them may be null.
 */
public class ServerRequestParams {

	private List<BasicNameValuePair> getParams;
	private List<BasicNameValuePair> postParams;
	private List<BasicNameValuePair> files;
	private Map<String, Object> extraData;

	public ServerRequestParams(List<BasicNameValuePair> getParams, List<BasicNameValuePair> postParams,
			List<BasicNameValuePair> files) {
		// A null list becomes a new empty ArrayList, so the three list getters never return null;
		// extraData alone stays null until setExtraData is called.
		this.getParams = getParams != null ? getParams : new ArrayList<BasicNameValuePair>();
		this.postParams = postParams != null ? postParams : new ArrayList<BasicNameValuePair>();
		this.files = files != null ? files : new ArrayList<BasicNameValuePair>();
	}

	public List<BasicNameValuePair> getGetParams() {
		return getParams;
	}

	public List<BasicNameValuePair> getPostParams() {
		return postParams;
	}

	public List<BasicNameValuePair> getFiles() {
		return files;
	}

	public Map<String, Object> getExtraData() {
		return extraData;
	}

	public void setExtraData(Map<String, Object> extraData) {
		this.extraData = extraData;
	}
}
