/*
 * Extends ServerRequest so each call asks for one numbered page. The request's own parameters are
 * never changed; each page call copies them and adds the page number. Every execution also records
 * the listener the request was built with, so cancelling that listener cancels page calls made for
 * other listeners. Subclasses read the paging fields with parsePageInfo and wrap the content with
 * them in a PaginableServerResponse.
 */
package com.ixvetec.server.requests;

import com.ixvetec.client.httprequest.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A request whose answer is one page of a list. Each page is asked for with its number, from 1.
 */
public abstract class PaginableServerRequest<T> extends ServerRequest<PaginableServerResponse<T>> {

	/**
	 * Used both as the query parameter sent and as the JSON field read back in parsePageInfo.
	 */
	public static final String PAGE_NUMBER_PARAMETER = "pagenumber";
	private static final String TOTAL_PAGES_JSON_FIELD = "totalpages";
	private static final String TOTAL_ITEMS_JSON_FIELD = "totalitems";

	protected PaginableServerRequest(String apiMethod, HTTPMethod httpMethod, int cacheSeconds,
			boolean signsRequest, boolean signedAnswerRequired, IServerRequestScheduler.Priority priority,
			int retries) {
		super(apiMethod, httpMethod, cacheSeconds, signsRequest, signedAnswerRequired, priority, retries);
	}

	/**
	 * Page 1, told to the listener the request was built with.
	 */
	@Override
	public void asyncExecute() {
		asyncExecuteForPage(1, getServerRequestListener());
	}

	/**
	 * Asks for the given page and tells only the given listener.
	 */
	public void asyncExecuteForPage(int page, ServerRequestListener<PaginableServerResponse<T>> listener) {
		ServerRequestParams params = getServerRequestParams();
		// A copy, so adding the page number does not change the stored parameters; asking for page
		// 2 and then page 3 sends only pagenumber=3 the second time.
		List<BasicNameValuePair> getParams = new ArrayList<BasicNameValuePair>(params.getGetParams());
		getParams.add(new BasicNameValuePair(PAGE_NUMBER_PARAMETER, String.valueOf(page)));
		ServerRequestParams pageParams = new ServerRequestParams(getParams, params.getPostParams(), params.getFiles());
		// Extra data is carried over by hand, since the new ServerRequestParams is built from the
		// lists alone.
		pageParams.setExtraData(params.getExtraData());
		asyncExecute(pageParams, listener);
	}

	/**
	 * Reads the page number, the total of pages and the total of items from the given object.
	 */
	protected PageInfo parsePageInfo(JSONObject pageData) {
		// Defaults fill in when a field is missing: page 1 of 1 with 0 items. An answer without
		// paging fields therefore reads as a single complete page.
		return new PageInfo(pageData.optInt(PAGE_NUMBER_PARAMETER, 1), pageData.optInt(TOTAL_PAGES_JSON_FIELD, 1),
				pageData.optInt(TOTAL_ITEMS_JSON_FIELD, 0));
	}
}
