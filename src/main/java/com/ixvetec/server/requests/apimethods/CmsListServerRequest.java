/*
 * Fetches one page of articles with a GET for either API method constant, chosen at construction;
 * the response object feeds both the CmsListResponse factory and the page info.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.factories.CmsListResponseFactory;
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
 * One page of published articles, newest first: those of the front page or of one category.
 */
public class CmsListServerRequest extends PaginableServerRequest<CmsListResponse> {

	public static final String CMS_FRONTPAGE_API_METHOD = "cms_frontpage";
	public static final String CMS_LIST_API_METHOD = "cms_list";

	public CmsListServerRequest(String apiMethod) {
		super(apiMethod, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<CmsListResponse>> parseOutput(JSONObject root,
			IHTTPRequest info) throws JSONException {
		// Read once and passed to both the factory and parsePageInfo; a missing response field
		// throws JSONException.
		JSONObject response = root.getJSONObject(RESPONSE_JSON_FIELD);
		return new ServerRequestResponse<PaginableServerResponse<CmsListResponse>>(
				new PaginableServerResponse<CmsListResponse>(
						CmsListResponseFactory.getFactory().createModelObject(response), parsePageInfo(response)),
				null);
	}

	/**
	 * Always sends a categoryid pair, even when categoryId is null; the same helper serves both
	 * API methods, so a front-page request built with it also carries categoryid.
	 */
	public static ServerRequestParams createCmsListRequestParams(String categoryId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("categoryid", categoryId));
		return new ServerRequestParams(params, null, null);
	}
}
