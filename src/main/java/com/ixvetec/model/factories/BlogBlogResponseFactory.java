/*
 * Assembles one blog entry page from three parts, each from its own factory: the entry, an
 * optional header and the comment page.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogBlogResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a BlogBlogResponse from the "response" object of the answer; the entry must be there, its
 * header may be missing.
 */
public class BlogBlogResponseFactory implements ModelFactory<BlogBlogResponse> {

	private static final BlogBlogResponseFactory FACTORY = new BlogBlogResponseFactory();

	public static BlogBlogResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public BlogBlogResponse createModelObject(JSONObject response) throws JSONException {
		BlogBlogResponse blogResponse = new BlogBlogResponse();
		// The entry is read with getJSONObject, so a missing "blog" throws JSONException before
		// the header or comments are read.
		blogResponse.setBlog(BlogFactory.getFactory().createModelObject(response.getJSONObject("blog")));
		blogResponse.setBlogHeader(
				JsonUtil.optModelObject(response, "blogheader", BlogHeaderFactory.getFactory()));
		blogResponse.setComments(JsonUtil.optModelList(response, "comments", CommentFactory.getFactory()));
		return blogResponse;
	}
}
