/*
 * Null-tolerant helpers that every factory uses to read nested objects and arrays. They delegate
 * each element to a ModelFactory and turn a missing object or array into null or an empty list, so
 * callers never have to check for absent JSON themselves.
 */
package com.ixvetec.model.factories;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads model objects out of the server's JSON through their factories.
 */
public class JsonUtil {

	/**
	 * The model object made from the given JSON object, or null when there is none.
	 */
	public static <T> T optModelObject(JSONObject json, ModelFactory<T> factory) throws JSONException {
		return json != null ? factory.createModelObject(json) : null;
	}

	/**
	 * The model object made from the named field of the given object, or null when it is missing.
	 */
	public static <T> T optModelObject(JSONObject json, String name, ModelFactory<T> factory) throws JSONException {
		// A null object and a missing field end the same way: both reach the one-argument overload
		// as null and yield null.
		return optModelObject(json != null ? json.optJSONObject(name) : null, factory);
	}

	/**
	 * The model objects made from the named array of the given object; empty when it is missing.
	 */
	public static <T> List<T> optModelList(JSONObject json, String name, ModelFactory<T> factory) throws JSONException {
		// The result is always a new list, never null, so callers can add to it or iterate it
		// without checks.
		List<T> list = new ArrayList<T>();
		JSONArray array = json != null ? json.optJSONArray(name) : null;
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws when an element is not an object, so one malformed entry
				// fails the whole list instead of being skipped.
				list.add(factory.createModelObject(array.getJSONObject(i)));
			}
		}
		return list;
	}
}
