/*
 * Builds the answer to a delete or move of private messages. It keeps "messageids" as the single
 * string the server sends, without splitting it into separate ids.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateManagePMResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "response" object of a delete or move of private messages.
 */
public class PrivateManagePMResponseFactory implements ModelFactory<PrivateManagePMResponse> {

	private static final PrivateManagePMResponseFactory FACTORY = new PrivateManagePMResponseFactory();

	public static PrivateManagePMResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public PrivateManagePMResponse createModelObject(JSONObject json) throws JSONException {
		return new PrivateManagePMResponse(json.optString("messageids"));
	}
}
