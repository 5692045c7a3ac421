/*
 * Fetches the full forum tree in one GET under api_forumlist. parseOutput reads the forums array
 * of the response object into Forum models with ForumFactory, so the nesting of the list is
 * whatever that factory builds.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.factories.ForumFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forum tree: the top forums and categories, each with its subforums.
 */
public class ForumListServerRequest extends ServerRequest<List<Forum>> {

	private static final String FORUM_LIST_API_METHOD = "api_forumlist";

	public ForumListServerRequest() {
		super(FORUM_LIST_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<List<Forum>> parseOutput(JSONObject root, IHTTPRequest info) throws JSONException {
		return new ServerRequestResponse<List<Forum>>(
				JsonUtil.optModelList(root.getJSONObject(RESPONSE_JSON_FIELD), "forums", ForumFactory.getFactory()), null);
	}
}
