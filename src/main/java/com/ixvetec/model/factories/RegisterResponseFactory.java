/*
 * Reads the registration limits from the root's "response" object. All three values are required:
 * getInt throws when any is missing or not a number, which fails the parse.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.RegisterResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResponseFactory implements ModelFactory<RegisterResponse> {

	private static final RegisterResponseFactory FACTORY = new RegisterResponseFactory();

	public static RegisterResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public RegisterResponse createModelObject(JSONObject root) throws JSONException {
		JSONObject response = root.getJSONObject("response");
		return new RegisterResponse(response.getInt("minuserlength"), response.getInt("maxuserlength"),
				response.getInt("minpasswordlength"));
	}
}
