/*
 * Fetches one page of blog entries with a GET; the helper's three optional filters decide which
 * list is asked for, and the response object feeds both the BlogListResponse factory and the page
 * info.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.factories.BlogListResponseFactory;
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
 * One page of blog entries: the recent or the most commented ones, those of one category or those
 * of one member's blog (with its header).
 */
public class BlogListServerRequest extends PaginableServerRequest<BlogListResponse> {

	private static final String BLOG_LIST_API_METHOD = "blog_list";

	public BlogListServerRequest() {
		super(BLOG_LIST_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<BlogListResponse>> parseOutput(JSONObject root,
			IHTTPRequest info) throws JSONException {
		// Shared by the factory and parsePageInfo; a missing response field throws JSONException.
		JSONObject response = root.getJSONObject(RESPONSE_JSON_FIELD);
		return new ServerRequestResponse<PaginableServerResponse<BlogListResponse>>(
				new PaginableServerResponse<BlogListResponse>(
						BlogListResponseFactory.getFactory().createModelObject(response), parsePageInfo(response)),
				null);
	}

	/**
	 * Only the values that are not null are sent; one of them picks the list.
	 * @param type - "recent" or "best"
	 */
	public static ServerRequestParams createBlogListRequestParams(String type, String blogCategoryId,
			String userId) {
		// Each non-null argument adds one pair, always in the order type, blogcategoryid, userid;
		// nothing checks that only one is given, so several are all sent. For example ("recent",
		// null, null) gives type=recent alone, and all nulls give an empty query string.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (type != null) {
			params.add(new BasicNameValuePair("type", type));
		}
		if (blogCategoryId != null) {
			params.add(new BasicNameValuePair("blogcategoryid", blogCategoryId));
		}
		if (userId != null) {
			params.add(new BasicNameValuePair("userid", userId));
		}
		return new ServerRequestParams(params, null, null);
	}
}
