/*
 * Reads the folder list out of the "response" object itself, not the root, unlike HashInfoFactory.
 * Each entry goes through PrivateEditFoldersItemFactory, and a missing "editfoldersitem" array
 * gives an empty list rather than an error.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateEditFoldersResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "response" object of the member's folders.
 */
public class PrivateEditFoldersResponseFactory implements ModelFactory<PrivateEditFoldersResponse> {

	private static final PrivateEditFoldersResponseFactory FACTORY = new PrivateEditFoldersResponseFactory();

	public static PrivateEditFoldersResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public PrivateEditFoldersResponse createModelObject(JSONObject json) throws JSONException {
		return new PrivateEditFoldersResponse(
				JsonUtil.optModelList(json, "editfoldersitem", PrivateEditFoldersItemFactory.getFactory()));
	}
}
