/*
 * Reads the "messages" array of a private message list answer into PrivateMessageListItems. The
 * caller passes the "response" object, and a missing array gives an empty list, which is what
 * PrivateMessagesListExtractor then pages through.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateMessageListResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "response" object of a private message list.
 */
public class PrivateMessageListResponseFactory implements ModelFactory<PrivateMessageListResponse> {

	private static final PrivateMessageListResponseFactory FACTORY = new PrivateMessageListResponseFactory();

	public static PrivateMessageListResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public PrivateMessageListResponse createModelObject(JSONObject json) throws JSONException {
		return new PrivateMessageListResponse(
				JsonUtil.optModelList(json, "messages", PrivateMessageListItemFactory.getFactory()));
	}
}
