/*
 * Maps a CMS section onto CmsSection from "sectionid" and "title"; ArticlePublishOptionsFactory
 * uses it for an article's section.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsSection;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsSectionFactory implements ModelFactory<CmsSection> {

	private static final CmsSectionFactory FACTORY = new CmsSectionFactory();

	public static CmsSectionFactory getFactory() {
		return FACTORY;
	}

	@Override
	public CmsSection createModelObject(JSONObject json) throws JSONException {
		CmsSection section = new CmsSection();
		// Both values default to empty strings.
		section.setId(json.optString("sectionid"));
		section.setTitle(json.optString("title"));
		return section;
	}
}
