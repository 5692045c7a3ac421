/*
 * Fetches one private message with a GET under private_showpm. createPrivateShowPMRequestParams
 * puts the message id in the query, and parseOutput hands the response object to
 * PrivateShowPMResponseFactory.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PrivateShowPMResponseFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One private message of the member; the server marks it read.
 */
public class PrivateShowPMServerRequest extends ServerRequest<PrivateShowPMResponse> {
	private static final String PRIVATE_SHOWPM_API_METHOD = "private_showpm";
	private static final String PM_ID = "pmid";

	public PrivateShowPMServerRequest() {
		super(PRIVATE_SHOWPM_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PrivateShowPMResponse> parseOutput(JSONObject data, IHTTPRequest info)
			throws JSONException {
		// A missing response object throws JSONException, so a malformed answer fails in parsing.
		return new ServerRequestResponse<PrivateShowPMResponse>(JsonUtil.optModelObject(
				data.getJSONObject(RESPONSE_JSON_FIELD), PrivateShowPMResponseFactory.getFactory()), null);
	}

	public static ServerRequestParams createPrivateShowPMRequestParams(int pmId) {
		List<BasicNameValuePair> getParameters = new ArrayList<BasicNameValuePair>();
		// The int id is sent as its decimal string, so 42 goes as "42"; it sits in the query slot,
		// the first of the three.
		getParameters.add(new BasicNameValuePair(PM_ID, String.valueOf(pmId)));
		return new ServerRequestParams(getParameters, null, null);
	}
}
