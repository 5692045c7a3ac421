/*
 * Fetches one page of popular articles. The request is sent as a GET under the cms_popular method,
 * and parseOutput turns the answer's response object into a list of articles plus the page
 * information read from that same object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.factories.ArticleFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the most read published articles.
 */
public class CmsPopularServerRequest extends PaginableServerRequest<List<Article>> {

	private static final String CMS_POPULAR_API_METHOD = "cms_popular";

	public CmsPopularServerRequest() {
		super(CMS_POPULAR_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	/**
	 * Both the article list and the page information come from the one response object.
	 * getJSONObject throws JSONException when the answer has no such object, so parsing fails
	 * instead of yielding an empty page.
	 */
	@Override
	protected ServerRequestResponse<PaginableServerResponse<List<Article>>> parseOutput(JSONObject root,
			IHTTPRequest info) throws JSONException {
		JSONObject response = root.getJSONObject(RESPONSE_JSON_FIELD);
		return new ServerRequestResponse<PaginableServerResponse<List<Article>>>(
				new PaginableServerResponse<List<Article>>(
						JsonUtil.optModelList(response, "articles", ArticleFactory.getFactory()),
						parsePageInfo(response)), null);
	}
}
