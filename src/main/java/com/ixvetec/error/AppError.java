/*
 * Holds one error code plus every code the server reported, each with its argument. The
 * constructor inserts the main code first, and the LinkedHashMap keeps insertion order.
 */
package com.ixvetec.error;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An error made by the app or reported by the forum server. The code is never null, and the map
 * of errors holds every reported code with its argument (or null), the main code first.
 */
public class AppError implements Serializable {

	private static final long serialVersionUID = 4518392846230567318L;

	private String code;
	private Map<String, String> errors = new LinkedHashMap<String, String>();

	public AppError(String code) {
		this(code, null);
	}

	public AppError(String code, Map<String, String> errors) {
		this.code = code;
		this.errors.put(code, null);
		if (errors != null) {
			// If errors also holds the main code, putAll replaces that code's null argument but
			// leaves the code first in order.
			this.errors.putAll(errors);
		}
	}

	public String getCode() {
		return code;
	}

	public Map<String, String> getErrors() {
		// Returns the live map, so changes a caller makes show up in this error.
		return errors;
	}

	/**
	 * The message to show the user for this error's code.
	 */
	public String getUserMessage() {
		return ErrorMessageMapper.getErrorMessage(code);
	}

	@Override
	public String toString() {
		return "AppError [code=" + code + ", errors=" + errors + "]";
	}
}
