/*
 * Builds a forum page from three parts: the forum and its subforums through ForumFactory, and its
 * threads through ThreadFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ForumDisplayResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "response" object of a forumdisplay answer; the forum must be there.
 */
public class ForumDisplayResponseFactory implements ModelFactory<ForumDisplayResponse> {

	private static final ForumDisplayResponseFactory FACTORY = new ForumDisplayResponseFactory();

	public static ForumDisplayResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public ForumDisplayResponse createModelObject(JSONObject response) throws JSONException {
		// Arguments are evaluated left to right, so a missing "forum" makes getJSONObject throw
		// before either list is read.
		return new ForumDisplayResponse(ForumFactory.getFactory().createModelObject(response.getJSONObject("forum")),
				JsonUtil.optModelList(response, "subforums", ForumFactory.getFactory()),
				JsonUtil.optModelList(response, "threads", ThreadFactory.getFactory()));
	}
}
