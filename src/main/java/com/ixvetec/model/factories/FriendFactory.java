/*
 * Builds a Friend from one JSON entry of a friends tab or buddy list; a missing field does not
 * fail the parse, because optString gives its default instead.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Friend;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendFactory implements ModelFactory<Friend> {

	/**
	 * One shared instance; the factory keeps no state, so every caller can reuse it.
	 */
	private static final FriendFactory FACTORY = new FriendFactory();

	public static FriendFactory getFactory() {
		return FACTORY;
	}

	@Override
	public Friend createModelObject(JSONObject json) throws JSONException {
		Friend friend = new Friend();
		friend.setUserid(json.optString("userid"));
		friend.setUsername(json.optString("username"));
		friend.setAvatarurl(json.optString("avatarurl"));
		return friend;
	}
}
