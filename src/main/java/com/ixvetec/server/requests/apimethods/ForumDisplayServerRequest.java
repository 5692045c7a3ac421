/*
 * Loads one page of a forum's threads. createForumDisplayRequestParams puts the forum id in the
 * query, the GET goes out under forumdisplay, and parseOutput builds the forum display and the
 * paging state from the same response object. The paging state comes from parsePageInfo in the
 * base class, reading the same object that the factory reads.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.factories.ForumDisplayResponseFactory;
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
 * One page of a forum's threads, with the forum and its subforums.
 */
public class ForumDisplayServerRequest extends PaginableServerRequest<ForumDisplayResponse> {

	private static final String FORUM_DISPLAY_API_METHOD = "forumdisplay";

	public ForumDisplayServerRequest() {
		super(FORUM_DISPLAY_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>> parseOutput(JSONObject root,
			IHTTPRequest info) throws JSONException {
		// A missing response object throws JSONException, so a malformed answer fails in parsing.
		JSONObject response = root.getJSONObject(RESPONSE_JSON_FIELD);
		return new ServerRequestResponse<PaginableServerResponse<ForumDisplayResponse>>(
				new PaginableServerResponse<ForumDisplayResponse>(
						ForumDisplayResponseFactory.getFactory().createModelObject(response), parsePageInfo(response)),
				null);
	}

	public static ServerRequestParams createForumDisplayRequestParams(String forumId) {
		// forumid is the only parameter and goes in the query slot; forumId is passed on as given.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("forumid", forumId));
		return new ServerRequestParams(params, null, null);
	}
}
