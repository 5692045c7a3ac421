/*
 * Assembles an article view: its ids and published state, the article itself through
 * ArticleFactory, its page list and its comment page.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.CmsViewResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a CmsViewResponse from the "response" object of the answer; the article must be there.
 */
public class CmsViewResponseFactory implements ModelFactory<CmsViewResponse> {

	private static final CmsViewResponseFactory FACTORY = new CmsViewResponseFactory();

	public static CmsViewResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public CmsViewResponse createModelObject(JSONObject response) throws JSONException {
		CmsViewResponse view = new CmsViewResponse();
		// contentid is read with getString and content with getJSONObject, so either one missing
		// throws JSONException. threadid becomes null, not empty, when absent.
		view.setContentId(response.getString("contentid"));
		view.setThreadId(response.optString("threadid", null));
		view.setPublished(response.optBoolean("published"));
		view.setContent(ArticleFactory.getFactory().createModelObject(response.getJSONObject("content")));
		// Pages and comments come from their own factories.
		view.setArticlePages(JsonUtil.optModelList(response, "pages", ArticlePageInfoFactory.getFactory()));
		view.setComments(JsonUtil.optModelList(response, "comments", CommentFactory.getFactory()));
		return view;
	}
}
