/*
 * Loads one page of an article with its comments. createCmsViewRequestParams fixes the content id
 * and the article page as query parameters, the GET goes out under cms_view, and parseOutput
 * builds the article view and the paging state from the same response object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.factories.CmsViewResponseFactory;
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
 * One page of an article, fixed when the request is built; the request's own pages are those of
 * the article's comments, newest first.
 */
public class CmsViewServerRequest extends PaginableServerRequest<CmsViewResponse> {

	private static final String CMS_VIEW_API_METHOD = "cms_view";

	public CmsViewServerRequest() {
		super(CMS_VIEW_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<CmsViewResponse>> parseOutput(JSONObject root,
			IHTTPRequest info) throws JSONException {
		// getJSONObject throws JSONException when the response object is missing, so a malformed
		// answer fails rather than giving an empty view.
		JSONObject response = root.getJSONObject(RESPONSE_JSON_FIELD);
		return new ServerRequestResponse<PaginableServerResponse<CmsViewResponse>>(
				new PaginableServerResponse<CmsViewResponse>(
						CmsViewResponseFactory.getFactory().createModelObject(response), parsePageInfo(response)),
				null);
	}

	/**
	 * @param page - the page of the article, from 1
	 */
	public static ServerRequestParams createCmsViewRequestParams(String contentId, int page) {
		// Both values are query parameters, in the first slot; page is sent as its decimal string,
		// so 3 becomes "3", and contentId is sent as given.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("contentid", contentId));
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		return new ServerRequestParams(params, null, null);
	}
}
