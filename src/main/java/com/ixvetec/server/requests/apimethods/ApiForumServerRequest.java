/*
 * Calls the forum API method with no parameters and turns the object under the response field into
 * an ApiForumResponse through its factory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.factories.ApiForumResponseFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forum's answer about the member, with the member's notifications.
 */
public class ApiForumServerRequest extends ServerRequest<ApiForumResponse> {
	private static final String FORUM_API_METHOD = "forum";

	public ApiForumServerRequest() {
		super(FORUM_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<ApiForumResponse> parseOutput(JSONObject data, IHTTPRequest info)
			throws JSONException {
		// getJSONObject throws JSONException when the response object is missing, which ends
		// parsing before the factory runs.
		return new ServerRequestResponse<ApiForumResponse>(JsonUtil.optModelObject(
				data.getJSONObject(RESPONSE_JSON_FIELD), ApiForumResponseFactory.getFactory()), null);
	}

	public static ServerRequestParams createForumRequestParams() {
		// All three nulls become empty lists in ServerRequestParams, so the request carries no
		// query, body or files.
		return new ServerRequestParams(null, null, null);
	}
}
