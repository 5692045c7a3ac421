/*
 * Maps a forum object onto Forum, with every scalar key optional.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Forum;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumFactory implements ModelFactory<Forum> {

	private static final ForumFactory FACTORY = new ForumFactory();

	public static ForumFactory getFactory() {
		return FACTORY;
	}

	@Override
	public Forum createModelObject(JSONObject json) throws JSONException {
		// Passes itself to read "subforums", so nested forums are built recursively to whatever
		// depth the JSON holds.
		return new Forum(json.optString("forumid"), json.optString("title"), json.optString("description"),
				json.optBoolean("category"), json.optBoolean("canmoderate"),
				JsonUtil.optModelList(json, "subforums", this));
	}
}
