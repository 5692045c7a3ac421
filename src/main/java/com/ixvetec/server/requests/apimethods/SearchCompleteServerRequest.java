/*
 * Runs the search API method with a GET. It turns the reply's results into a list built by the
 * item factory given at construction, paired with the page information read from the same response
 * object. createSearchRequestParams makes the parameters: the content type, the query text and,
 * for posts of one thread, that thread's id.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ModelFactory;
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
 * A search of one kind of content (threads, posts of a thread, blog entries or articles), page by
 * page. T is the list of the items found, each made by the given item factory; a search that finds
 * nothing answers an empty list.
 */
public class SearchCompleteServerRequest<T> extends PaginableServerRequest<T> {

	private static final String SEARCH_API_METHOD = "search";
	private static final String RESULTS_JSON_FIELD = "results";

	public static final String TYPE_THREAD = "thread";
	public static final String TYPE_POST = "post";
	public static final String TYPE_BLOG = "blog";
	public static final String TYPE_CMS = "cms";

	/**
	 * Fixes the element type of the result list. It must make the items that T's list holds, since
	 * nothing checks this at compile time.
	 */
	private ModelFactory<?> itemFactory;

	public SearchCompleteServerRequest(ModelFactory<?> itemFactory) {
		super(SEARCH_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
		this.itemFactory = itemFactory;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ServerRequestResponse<PaginableServerResponse<T>> parseOutput(JSONObject root, IHTTPRequest info)
			throws JSONException {
		JSONObject response = root.getJSONObject(RESPONSE_JSON_FIELD);
		// The cast is unchecked. Because of generic erasure, a factory that does not match T only
		// fails with a ClassCastException where the caller reads the items.
		T results = (T) JsonUtil.optModelList(response, RESULTS_JSON_FIELD, itemFactory);
		return new ServerRequestResponse<PaginableServerResponse<T>>(
				new PaginableServerResponse<T>(results, parsePageInfo(response)), null);
	}

	/**
	 * @param type - one of the TYPE constants
	 * @param threadId - the thread whose posts are searched, or null
	 */
	public static ServerRequestParams createSearchRequestParams(String type, String query, String threadId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("query", query));
		// Example: (TYPE_POST, "x", "42") gives type=post, query=x and threadid=42. With a null
		// threadId the list holds only the first two pairs.
		if (threadId != null) {
			params.add(new BasicNameValuePair("threadid", threadId));
		}
		return new ServerRequestParams(params, null, null);
	}
}
