/*
 * Asks the server's showthread method for a thread by its id and turns the JSON answer into a
 * ShowThreadResponse paired with its page info. parseOutput reads the answer's response object
 * once and gives that same object to both the model factory and parsePageInfo.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.factories.ShowThreadResponseFactory;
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
 * One page of a thread's posts, oldest first, with the thread. The answer always carries its page
 * info.
 */
public class ShowThreadServerRequest extends PaginableServerRequest<ShowThreadResponse> {

	private static final String SHOW_THREAD_API_METHOD = "showthread";

	public ShowThreadServerRequest() {
		// The request goes out as a GET. The other arguments are passed to PaginableServerRequest
		// as they stand.
		super(SHOW_THREAD_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>> parseOutput(JSONObject root,
			IHTTPRequest info) throws JSONException {
		// getJSONObject throws JSONException when the field is missing or is not an object, so
		// such an answer fails to parse instead of giving an empty page.
		JSONObject response = root.getJSONObject(RESPONSE_JSON_FIELD);
		return new ServerRequestResponse<PaginableServerResponse<ShowThreadResponse>>(
				new PaginableServerResponse<ShowThreadResponse>(
						ShowThreadResponseFactory.getFactory().createModelObject(response), parsePageInfo(response)),
				null);
	}

	/**
	 * Only the thread id is set here; the page to fetch is not part of these parameters, and the
	 * other two inputs are passed as null.
	 */
	public static ServerRequestParams createShowThreadRequestParams(String threadId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("threadid", threadId));
		return new ServerRequestParams(params, null, null);
	}
}
