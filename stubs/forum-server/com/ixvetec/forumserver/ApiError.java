package com.ixvetec.forumserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the forum server stand-in: an error code the API answers with, with each reported code
 * and its argument (or null), the main code first.
 */
public class ApiError extends Exception {

	private static final long serialVersionUID = 1L;

	final String code;
	final Map<String, String> errors = new LinkedHashMap<String, String>();

	public ApiError(String code) {
		this(code, null);
	}

	public ApiError(String code, Object argument) {
		super(code);
		this.code = code;
		and(code, argument);
	}

	/**
	 * Reports one more code with the first.
	 */
	public ApiError and(String code, Object argument) {
		errors.put(code, argument == null ? null : String.valueOf(argument));
		return this;
	}
}
