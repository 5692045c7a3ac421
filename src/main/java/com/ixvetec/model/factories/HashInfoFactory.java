/*
 * Turns the root of the server's answer into a HashInfo. It reads the nested "response" object
 * rather than the root itself, so callers hand it the whole answer.
 */
package com.ixvetec.model.factories;

import com.ixvetec.server.requests.apimethods.HashInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a HashInfo from the "response" object of the root.
 */
public class HashInfoFactory implements ModelFactory<HashInfo> {

	private static final HashInfoFactory FACTORY = new HashInfoFactory();

	public static HashInfoFactory getFactory() {
		return FACTORY;
	}

	@Override
	public HashInfo createModelObject(JSONObject root) throws JSONException {
		// getJSONObject and getInt throw when their field is missing, so a missing "response",
		// "titlemaxchars" or "postminchars" fails the whole parse; the string and boolean fields
		// fall back to defaults instead.
		JSONObject response = root.getJSONObject("response");
		return new HashInfo(response.optString("posthash"), response.optString("poststarttime"),
				response.optBoolean("tagoption"), response.getInt("titlemaxchars"), response.getInt("postminchars"));
	}
}
