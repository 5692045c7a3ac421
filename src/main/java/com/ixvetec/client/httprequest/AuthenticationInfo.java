/*
 * Signs outgoing request parameters with the session's access token and the forum's API key, and
 * checks the signature on answers. Both directions hash concatenated text with StringUtils.md5.
 */
package com.ixvetec.client.httprequest;

import com.ixvetec.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The API key of the forum and the access token of the session a request is made in.
 */
public class AuthenticationInfo {

	private String apiKey;
	private String accessToken;

	public AuthenticationInfo(String apiKey, String accessToken) {
		this.apiKey = apiKey;
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * MD5 of the parameters sorted by name, written name=value and joined by '&', followed by the
	 * access token and the API key.
	 */
	public String sign(List<BasicNameValuePair> params) {
		List<BasicNameValuePair> sorted = new ArrayList<BasicNameValuePair>(params);
		Collections.sort(sorted);
		StringBuilder text = new StringBuilder();
		for (BasicNameValuePair param : sorted) {
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(param.getName()).append('=').append(param.getValue() != null ? param.getValue() : "");
		}
		// For example, params b=2 and a=1 with token t and key k give the text "a=1&b=2tk". A null
		// token adds nothing, so the text ends with the key alone.
		text.append(accessToken != null ? accessToken : "").append(apiKey);
		return StringUtils.md5(text.toString());
	}

	/**
	 * Whether the signature the server sent is the MD5 of the body followed by the API key.
	 */
	public boolean isAnswerSigned(String body, String signature) {
		// A null signature gives false, because String.equals returns false for null.
		return StringUtils.md5(body + apiKey).equals(signature);
	}
}
