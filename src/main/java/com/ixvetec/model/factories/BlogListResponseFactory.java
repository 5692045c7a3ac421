/*
 * Reads a list page of blog entries: an optional header and the entries, each built by
 * BlogFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogListResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a BlogListResponse from the "response" object of the answer.
 */
public class BlogListResponseFactory implements ModelFactory<BlogListResponse> {

	private static final BlogListResponseFactory FACTORY = new BlogListResponseFactory();

	public static BlogListResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public BlogListResponse createModelObject(JSONObject response) throws JSONException {
		// Unlike BlogBlogResponseFactory, no required key is read here, so a missing header or
		// list does not stop the page from being built at this level.
		BlogListResponse list = new BlogListResponse();
		list.setBlogHeader(JsonUtil.optModelObject(response, "blogheader", BlogHeaderFactory.getFactory()));
		list.setBlogs(JsonUtil.optModelList(response, "blogs", BlogFactory.getFactory()));
		return list;
	}
}
