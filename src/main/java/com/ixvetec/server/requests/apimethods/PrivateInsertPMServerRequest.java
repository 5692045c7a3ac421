/*
 * Sends a private message as a POST under private_insertpm. createPrivateInsertPMRequestParams
 * puts the message, title and recipients in the body, and parseOutput returns true whenever the
 * answer gets that far. This class leaves the base class's handling of the error code as it is.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a private message. The server answers pmrecipientsnotfound when it knows no member by one
 * of the names.
 */
public class PrivateInsertPMServerRequest extends ServerRequest<Boolean> {
	private static final String PRIVATE_INSERTPM_API_METHOD = "private_insertpm";
	private static final String MESSAGE = "message";
	private static final String TITLE = "title";
	private static final String RECIPIENTS = "recipients";

	public PrivateInsertPMServerRequest() {
		super(PRIVATE_INSERTPM_API_METHOD, HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject data, IHTTPRequest info) throws JSONException {
		// The answer's contents are not read, and the result is always Boolean.TRUE.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}

	/**
	 * @param recipients - the members' names as typed, separated by commas or semicolons
	 */
	public static ServerRequestParams createPrivateInsertPMRequestParams(String message, String title,
			String recipients) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(MESSAGE, message));
		postParameters.add(new BasicNameValuePair(TITLE, title));
		// The recipients string is sent exactly as typed, so splitting it into names is left to
		// the server.
		postParameters.add(new BasicNameValuePair(RECIPIENTS, recipients));
		return new ServerRequestParams(null, postParameters, null);
	}
}
