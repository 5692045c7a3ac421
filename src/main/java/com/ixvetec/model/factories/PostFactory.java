/*
 * Builds a Post from one post object, as found in a thread page or a private message body. Text
 * fields and ids stay strings, the date is a long, and the three attachment lists are parsed
 * through AttachmentFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Post;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFactory implements ModelFactory<Post> {

	private static final PostFactory FACTORY = new PostFactory();

	public static PostFactory getFactory() {
		return FACTORY;
	}

	@Override
	public Post createModelObject(JSONObject json) throws JSONException {
		Post post = new Post();
		post.setPostid(json.optString("postid"));
		post.setThreadid(json.optString("threadid"));
		post.setUserid(json.optString("userid"));
		post.setUsername(json.optString("username"));
		post.setAvatarurl(json.optString("avatarurl"));
		post.setTitle(json.optString("title"));
		post.setMessage_bbcode(json.optString("message_bbcode"));
		post.setMessage(json.optString("message"));
		post.setMessage_plain(json.optString("message_plain"));
		post.setPostdate(json.optLong("postdate"));
		post.setCanedit(json.optBoolean("canedit"));
		post.setDeleted(json.optBoolean("deleted"));
		// approved and attachmentsapproved default to true when absent, while canedit and deleted
		// default to false. A post that omits these flags therefore counts as approved and not
		// deleted.
		post.setApproved(json.optBoolean("approved", true));
		post.setAttachmentsApproved(json.optBoolean("attachmentsapproved", true));
		// The same AttachmentFactory reads all three arrays; each missing array gives an empty
		// list.
		post.setImageattachments(JsonUtil.optModelList(json, "imageattachments", AttachmentFactory.getFactory()));
		post.setOtherattachments(JsonUtil.optModelList(json, "otherattachments", AttachmentFactory.getFactory()));
		post.setModeratedattachments(
				JsonUtil.optModelList(json, "moderatedattachments", AttachmentFactory.getFactory()));
		return post;
	}
}
