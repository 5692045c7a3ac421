package com.ixvetec.forumserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the forum server stand-in: one call of an API method, with its parameters, uploaded
 * files and the session it is made in.
 */
public class Call {

	final Map<String, List<String>> params;
	final Map<String, byte[]> files;
	final Map<String, String> fileNames;
	final ForumServer.Session session;
	String successCode;

	Call(Map<String, List<String>> params, Map<String, byte[]> files, Map<String, String> fileNames,
			ForumServer.Session session) {
		this.params = params;
		this.files = files;
		this.fileNames = fileNames;
		this.session = session;
	}

	public String param(String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	public String param(String name, String defaultValue) {
		String value = param(name);
		return value != null ? value : defaultValue;
	}

	/**
	 * A parameter that must be there, or the call fails with the given code.
	 */
	public String required(String name, String errorCode) throws ApiError {
		String value = param(name);
		if (value == null || value.trim().length() == 0) {
			throw new ApiError(errorCode);
		}
		return value;
	}

	public List<String> params(String name) {
		List<String> values = params.get(name);
		return values != null ? values : Collections.<String>emptyList();
	}

	public int intParam(String name, int defaultValue) throws ApiError {
		String value = param(name);
		try {
			return value == null || value.length() == 0 ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new ApiError("invalidid");
		}
	}

	public List<Integer> intParams(String name) throws ApiError {
		List<Integer> values = new ArrayList<Integer>();
		for (String value : params(name)) {
			try {
				values.add(Integer.parseInt(value.trim()));
			} catch (NumberFormatException e) {
				throw new ApiError("invalidid");
			}
		}
		return values;
	}

	public int page() throws ApiError {
		return Math.max(1, intParam("pagenumber", 1));
	}

	public byte[] file(String name) {
		return files.get(name);
	}

	public String fileName(String name) {
		return fileNames.get(name);
	}

	/**
	 * The member the call is made for, or null for a guest.
	 */
	public User user() {
		return session.user;
	}

	/**
	 * The member the call is made for; a guest gets nopermission_loggedout.
	 */
	public User requireUser() throws ApiError {
		if (session.user == null) {
			throw new ApiError("nopermission_loggedout");
		}
		return session.user;
	}

	/**
	 * Reports a code that the app's request takes as its success.
	 */
	public void succeedWith(String code) {
		successCode = code;
	}
}
