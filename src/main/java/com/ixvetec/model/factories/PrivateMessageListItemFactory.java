/*
 * Builds one row of a private message list: id, title, folder, date, unread flag and the
 * recipients. Each recipient is parsed by RecipientInfoFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.PrivateMessageListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMessageListItemFactory implements ModelFactory<PrivateMessageListItem> {

	private static final PrivateMessageListItemFactory FACTORY = new PrivateMessageListItemFactory();

	public static PrivateMessageListItemFactory getFactory() {
		return FACTORY;
	}

	@Override
	public PrivateMessageListItem createModelObject(JSONObject json) throws JSONException {
		// None of these reads throws for a missing field; an absent date becomes 0 and an absent
		// recipients array an empty list.
		return new PrivateMessageListItem(json.optString("pmid"), json.optString("title"), json.optInt("folderid"),
				json.optLong("date"), json.optBoolean("unread"),
				JsonUtil.optModelList(json, "recipientinfos", RecipientInfoFactory.getFactory()));
	}
}
