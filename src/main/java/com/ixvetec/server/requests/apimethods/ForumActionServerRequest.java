/*
 * Carries out a forum change and reports only whether it succeeded. The constructor fixes the API
 * method and the code that counts as success, isSuccessErrorCode compares the server's code with
 * it, and parseOutput returns true whenever it is reached. createActionRequestParams builds the
 * POST parameters, and NewPostCompleteServerRequest and DoAddSubscriptionServerRequest build on
 * this class.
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
 * A change to the forum (a post, an edit, a subscription, a report, a moderation) whose answer only
 * tells that it was done.
 */
public class ForumActionServerRequest extends ServerRequest<Boolean> {

	private String successCode;

	/**
	 * @param successCode - the code the server answers on success, or null when it answers none
	 */
	public ForumActionServerRequest(String apiMethod, String successCode) {
		super(apiMethod, HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
		this.successCode = successCode;
	}

	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// With a success code, only that exact code succeeds and a null code does not: successCode
		// "x" accepts "x" only. Without one, only a null code succeeds.
		return successCode == null ? errorCode == null : successCode.equals(errorCode);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject root, IHTTPRequest info) throws JSONException {
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}

	/**
	 * Post parameters from names and values in turn; a parameter whose value is null is left out.
	 */
	public static ServerRequestParams createActionRequestParams(String... namesAndValues) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Names and values must alternate in an even count, since an odd count makes
		// namesAndValues[i + 1] overrun the array. For example, ("forumid", null, "threadid", "7")
		// gives threadid=7 only.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
			}
		}
		return new ServerRequestParams(null, params, null);
	}
}
