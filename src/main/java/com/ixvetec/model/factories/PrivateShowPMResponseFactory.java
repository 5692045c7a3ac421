/*
 * Builds one opened private message from the "response" object. Its body is a full post object,
 * parsed by PostFactory, so attachments and approval flags come along with the text.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateShowPMResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "response" object of one private message.
 */
public class PrivateShowPMResponseFactory implements ModelFactory<PrivateShowPMResponse> {

	private static final PrivateShowPMResponseFactory FACTORY = new PrivateShowPMResponseFactory();

	public static PrivateShowPMResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public PrivateShowPMResponse createModelObject(JSONObject json) throws JSONException {
		// optModelObject yields a null body when "body" is absent or not an object, so callers
		// must allow for it.
		return new PrivateShowPMResponse(json.optString("pmid"), json.optString("title"),
				json.optString("fromusername"),
				JsonUtil.optModelObject(json, "body", PostFactory.getFactory()));
	}
}
