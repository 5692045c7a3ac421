/*
 * Maps one comment object onto a Comment; the blog, article and picture factories all use it for
 * their comment pages.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Comment;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentFactory implements ModelFactory<Comment> {

	private static final CommentFactory FACTORY = new CommentFactory();

	public static CommentFactory getFactory() {
		return FACTORY;
	}

	@Override
	public Comment createModelObject(JSONObject json) throws JSONException {
		Comment comment = new Comment();
		comment.setUserid(json.optString("userid"));
		comment.setUsername(json.optString("username"));
		comment.setAvatarurl(json.optString("avatarurl"));
		comment.setMessage(json.optString("message"));
		// Every key is optional: strings default to empty and dateline to 0.
		comment.setDateline(json.optLong("dateline"));
		return comment;
	}
}
