/*
 * Builds the list of allowed attachment types, each from an inline factory that reads an extension
 * with its width, height and size.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AttachmentTypeInfo;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the list "attachmenttypeinfos" of the "response" object of the root.
 */
public class AttachmentTypeInfoResponseFactory implements ModelFactory<AttachmentTypeInfoResponse> {

	private static final AttachmentTypeInfoResponseFactory FACTORY = new AttachmentTypeInfoResponseFactory();

	public static AttachmentTypeInfoResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public AttachmentTypeInfoResponse createModelObject(JSONObject root) throws JSONException {
		// getJSONObject makes "response" required, while the list itself goes through
		// JsonUtil.optModelList.
		return new AttachmentTypeInfoResponse(JsonUtil.optModelList(root.getJSONObject("response"),
				"attachmenttypeinfos", new ModelFactory<AttachmentTypeInfo>() {
					@Override
					public AttachmentTypeInfo createModelObject(JSONObject json) throws JSONException {
						// All four keys are required; a missing one makes getString or getInt
						// throw JSONException.
						return new AttachmentTypeInfo(json.getString("extension"), json.getInt("width"),
								json.getInt("height"), json.getInt("size"));
					}
				}));
	}
}
