/*
 * Maps one blog entry onto a Blog field by field, with attachments built by AttachmentFactory.
 * BlogListResponseFactory and BlogBlogResponseFactory both use it for each entry.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.Blog;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogFactory implements ModelFactory<Blog> {

	private static final BlogFactory FACTORY = new BlogFactory();

	public static BlogFactory getFactory() {
		return FACTORY;
	}

	@Override
	public Blog createModelObject(JSONObject json) throws JSONException {
		Blog blog = new Blog();
		// No key is required: strings fall back to empty, postdate and commentcount to 0, and
		// canpostcomment to false.
		blog.setBlogid(json.optString("blogid"));
		blog.setUserid(json.optString("userid"));
		blog.setPostedby_username(json.optString("postedby_username"));
		blog.setTitle(json.optString("title"));
		blog.setBlogtitle(json.optString("blogtitle"));
		blog.setAvatarurl(json.optString("avatarurl"));
		blog.setMessage(json.optString("message"));
		blog.setPostdate(json.optLong("postdate"));
		blog.setCommentcount(json.optInt("commentcount"));
		blog.setCanpostcomment(json.optBoolean("canpostcomment"));
		blog.setAttachments(JsonUtil.optModelList(json, "attachments", AttachmentFactory.getFactory()));
		return blog;
	}
}
