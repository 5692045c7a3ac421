/*
 * Wraps a HashInfo, read by HashInfoFactory, into the edit answer.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogPostEditBlogResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a BlogPostEditBlogResponse from the root of the answer, under the keys of a HashInfo.
 */
public class BlogPostEditBlogResponseFactory implements ModelFactory<BlogPostEditBlogResponse> {

	private static final BlogPostEditBlogResponseFactory FACTORY = new BlogPostEditBlogResponseFactory();

	public static BlogPostEditBlogResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public BlogPostEditBlogResponse createModelObject(JSONObject root) throws JSONException {
		// HashInfoFactory gets the whole root rather than a "response" object, so it reads its
		// keys from the root.
		return new BlogPostEditBlogResponse(HashInfoFactory.getFactory().createModelObject(root));
	}
}
