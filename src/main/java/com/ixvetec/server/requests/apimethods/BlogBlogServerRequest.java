/*
 * Fetches one blog entry by id with a GET and reads both the entry model and the page info of its
 * comments from the same response object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.factories.BlogBlogResponseFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One blog entry with its blog's header; the pages are those of its comments, newest first.
 */
public class BlogBlogServerRequest extends PaginableServerRequest<BlogBlogResponse> {

	private static final String BLOG_BLOG_API_METHOD = "blog_blog";

	public BlogBlogServerRequest() {
		super(BLOG_BLOG_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<BlogBlogResponse>> parseOutput(JSONObject root,
			IHTTPRequest info) throws JSONException {
		// Read once and shared: the factory and parsePageInfo both take this object, and a missing
		// response field throws JSONException before either runs.
		JSONObject response = root.getJSONObject(RESPONSE_JSON_FIELD);
		return new ServerRequestResponse<PaginableServerResponse<BlogBlogResponse>>(
				new PaginableServerResponse<BlogBlogResponse>(
						BlogBlogResponseFactory.getFactory().createModelObject(response), parsePageInfo(response)),
				null);
	}

	public static ServerRequestParams createBlogBlogRequestParams(String blogId) {
		// blogId is added even when null, unlike BlogCategoryListServerRequest, which skips a null
		// userId; the pair goes in the query string.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("blogid", blogId));
		return new ServerRequestParams(params, null, null);
	}
}
