/*
 * Maps a CMS category onto CmsCategory, taking its id from the "categoryid" key along with its
 * title.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsCategory;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsCategoryFactory implements ModelFactory<CmsCategory> {

	private static final CmsCategoryFactory FACTORY = new CmsCategoryFactory();

	public static CmsCategoryFactory getFactory() {
		return FACTORY;
	}

	@Override
	public CmsCategory createModelObject(JSONObject json) throws JSONException {
		CmsCategory category = new CmsCategory();
		// Missing keys give empty strings through optString.
		category.setId(json.optString("categoryid"));
		category.setTitle(json.optString("title"));
		return category;
	}
}
