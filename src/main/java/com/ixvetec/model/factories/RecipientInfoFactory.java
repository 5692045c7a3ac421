/*
 * Builds one recipient of a private message from its user id and name; missing values fall back to
 * optString defaults.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateMessageListItem.RecipientInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipientInfoFactory implements ModelFactory<RecipientInfo> {

	private static final RecipientInfoFactory FACTORY = new RecipientInfoFactory();

	public static RecipientInfoFactory getFactory() {
		return FACTORY;
	}

	@Override
	public RecipientInfo createModelObject(JSONObject json) throws JSONException {
		return new RecipientInfo(json.optString("userid"), json.optString("username"));
	}
}
