/*
 * Maps one category object onto a BlogCategory; a missing id or title becomes an empty string
 * through optString.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.BlogCategory;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogCategoryFactory implements ModelFactory<BlogCategory> {

	/**
	 * Stateless, so this one shared instance can serve every caller.
	 */
	private static final BlogCategoryFactory FACTORY = new BlogCategoryFactory();

	public static BlogCategoryFactory getFactory() {
		return FACTORY;
	}

	@Override
	public BlogCategory createModelObject(JSONObject json) throws JSONException {
		BlogCategory category = new BlogCategory();
		category.setBlogcategoryid(json.optString("blogcategoryid"));
		category.setTitle(json.optString("title"));
		return category;
	}
}
