/*
 * Fetches the blog categories with a GET and turns the categories array under the response object
 * into a list of BlogCategory through JsonUtil.optModelList.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.factories.BlogCategoryFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The blog categories: the forum's own and those of the given member.
 */
public class BlogCategoryListServerRequest extends ServerRequest<List<BlogCategory>> {

	private static final String BLOG_CATEGORYLIST_API_METHOD = "blog_categorylist";

	public BlogCategoryListServerRequest() {
		super(BLOG_CATEGORYLIST_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL,
				2);
	}

	@Override
	protected ServerRequestResponse<List<BlogCategory>> parseOutput(JSONObject root, IHTTPRequest info)
			throws JSONException {
		// The response object is required, since getJSONObject throws JSONException without it;
		// the categories key is looked up inside that object, not in root.
		return new ServerRequestResponse<List<BlogCategory>>(JsonUtil.optModelList(
				root.getJSONObject(RESPONSE_JSON_FIELD), "categories", BlogCategoryFactory.getFactory()), null);
	}

	/**
	 * @param userId - the member whose own categories are added, or null for a guest
	 */
	public static ServerRequestParams createBlogCategoryListRequestParams(String userId) {
		// With a null userId the query list stays empty, so the request carries no parameters at
		// all; otherwise it holds the single userid pair.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (userId != null) {
			params.add(new BasicNameValuePair("userid", userId));
		}
		return new ServerRequestParams(params, null, null);
	}
}
