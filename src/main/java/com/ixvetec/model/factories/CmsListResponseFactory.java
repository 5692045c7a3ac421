/*
 * Reads a list page of articles, each built by ArticleFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsListResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a CmsListResponse from the "response" object of the answer.
 */
public class CmsListResponseFactory implements ModelFactory<CmsListResponse> {

	private static final CmsListResponseFactory FACTORY = new CmsListResponseFactory();

	public static CmsListResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public CmsListResponse createModelObject(JSONObject response) throws JSONException {
		// Only "articles" is read, through JsonUtil.optModelList; the object passed in is already
		// the response, not the root.
		CmsListResponse list = new CmsListResponse();
		list.setArticles(JsonUtil.optModelList(response, "articles", ArticleFactory.getFactory()));
		return list;
	}
}
