/*
 * Builds one visitor message of a profile's visitor messages tab. Its dateline is read as a long
 * and becomes 0 when missing, while the text fields fall back to optString defaults.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.VisitorMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorMessageFactory implements ModelFactory<VisitorMessage> {

	private static final VisitorMessageFactory FACTORY = new VisitorMessageFactory();

	public static VisitorMessageFactory getFactory() {
		return FACTORY;
	}

	@Override
	public VisitorMessage createModelObject(JSONObject json) throws JSONException {
		VisitorMessage message = new VisitorMessage();
		message.setUserid(json.optString("userid"));
		message.setUsername(json.optString("username"));
		message.setAvatarurl(json.optString("avatarurl"));
		message.setMessage(json.optString("message"));
		message.setDateline(json.optLong("dateline"));
		return message;
	}
}
