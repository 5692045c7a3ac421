/*
 * Reads one entry of an article's page list: its number, its title and whether it is the selected
 * one.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ArticlePageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlePageInfoFactory implements ModelFactory<ArticlePageInfo> {

	private static final ArticlePageInfoFactory FACTORY = new ArticlePageInfoFactory();

	public static ArticlePageInfoFactory getFactory() {
		return FACTORY;
	}

	@Override
	public ArticlePageInfo createModelObject(JSONObject json) throws JSONException {
		ArticlePageInfo page = new ArticlePageInfo();
		// number is the only required key, and getInt throws JSONException without it.
		page.setNumber(json.getInt("number"));
		page.setTitle(json.optString("title"));
		page.setSelected(json.optBoolean("selected"));
		return page;
	}
}
