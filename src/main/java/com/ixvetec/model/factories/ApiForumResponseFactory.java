/*
 * Builds the answer from its list of notifications, each made by NotificationFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ApiForumResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "response" object of the forum's answer about the member.
 */
public class ApiForumResponseFactory implements ModelFactory<ApiForumResponse> {

	private static final ApiForumResponseFactory FACTORY = new ApiForumResponseFactory();

	public static ApiForumResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public ApiForumResponse createModelObject(JSONObject json) throws JSONException {
		// Reads "notifications" straight from the object passed in, unlike the factories that step
		// into "response" first, so the caller must pass that inner object.
		return new ApiForumResponse(JsonUtil.optModelList(json, "notifications", NotificationFactory.getFactory()));
	}
}
