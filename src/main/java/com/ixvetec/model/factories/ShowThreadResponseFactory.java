/*
 * Builds one page of a thread from the "response" object. The thread is required: getJSONObject
 * throws without it. The posts are optional and become an empty list when missing.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ShowThreadResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "response" object of a showthread answer; the thread must be there.
 */
public class ShowThreadResponseFactory implements ModelFactory<ShowThreadResponse> {

	private static final ShowThreadResponseFactory FACTORY = new ShowThreadResponseFactory();

	public static ShowThreadResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public ShowThreadResponse createModelObject(JSONObject response) throws JSONException {
		return new ShowThreadResponse(ThreadFactory.getFactory().createModelObject(response.getJSONObject("thread")),
				JsonUtil.optModelList(response, "posts", PostFactory.getFactory()));
	}
}
