/*
 * Maps a blog's header object (user id and name, title and avatar url) onto a BlogHeader.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogHeaderFactory implements ModelFactory<BlogHeader> {

	private static final BlogHeaderFactory FACTORY = new BlogHeaderFactory();

	public static BlogHeaderFactory getFactory() {
		return FACTORY;
	}

	@Override
	public BlogHeader createModelObject(JSONObject json) throws JSONException {
		BlogHeader header = new BlogHeader();
		// All four keys are optional and read as empty strings when missing.
		header.setUserid(json.optString("userid"));
		header.setUsername(json.optString("username"));
		header.setTitle(json.optString("title"));
		header.setAvatarurl(json.optString("avatarurl"));
		return header;
	}
}
