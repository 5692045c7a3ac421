/*
 * Reads the member's buddy list from the "response" object. Each entry has the same shape as a
 * friend of the profile tab, so FriendFactory parses it; a missing list gives an empty list.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ProfileBuddylistResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "response" object of the member's buddy list.
 */
public class ProfileBuddylistResponseFactory implements ModelFactory<ProfileBuddylistResponse> {

	private static final ProfileBuddylistResponseFactory FACTORY = new ProfileBuddylistResponseFactory();

	public static ProfileBuddylistResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public ProfileBuddylistResponse createModelObject(JSONObject json) throws JSONException {
		return new ProfileBuddylistResponse(JsonUtil.optModelList(json, "buddylist", FriendFactory.getFactory()));
	}
}
