/*
 * Fetches the member's private message folders with a GET under private_editfolders. parseOutput
 * hands the response object to PrivateEditFoldersResponseFactory, and the request takes no
 * parameters.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PrivateEditFoldersResponseFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's own private message folders.
 */
public class PrivateEditFoldersServerRequest extends ServerRequest<PrivateEditFoldersResponse> {
	private static final String PRIVATE_EDITFOLDERS_API_METHOD = "private_editfolders";

	public PrivateEditFoldersServerRequest() {
		super(PRIVATE_EDITFOLDERS_API_METHOD, HTTPMethod.GET, 0, true, true,
				IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PrivateEditFoldersResponse> parseOutput(JSONObject data, IHTTPRequest info)
			throws JSONException {
		// getJSONObject throws JSONException when the response object is missing, so such an
		// answer fails in parsing.
		return new ServerRequestResponse<PrivateEditFoldersResponse>(JsonUtil.optModelObject(
				data.getJSONObject(RESPONSE_JSON_FIELD), PrivateEditFoldersResponseFactory.getFactory()), null);
	}

	public static ServerRequestParams createPrivateEditFoldersRequestParams() {
		// All three slots are null, so no query, body or files are sent.
		return new ServerRequestParams(null, null, null);
	}
}
