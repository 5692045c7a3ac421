/*
 * Opens a new-thread or new-reply form with a GET. The caller picks the API method and, through
 * createNewPostFormRequestParams, whether a forum id or a thread id goes in the query. parseOutput
 * turns the answer into a HashInfo, which NewPostCompleteServerRequest then uses for the uploads
 * and the post.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.HashInfoFactory;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the form of a new thread in a forum or of a new reply in a thread: what the forum allows in
 * it, and the hash its uploads go with.
 */
public class NewPostFormServerRequest extends ServerRequest<HashInfo> {

	public static final String NEW_THREAD_API_METHOD = "newthread_newthread";
	public static final String NEW_REPLY_API_METHOD = "newreply_newreply";

	public NewPostFormServerRequest(String apiMethod) {
		super(apiMethod, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<HashInfo> parseOutput(JSONObject root, IHTTPRequest info) throws JSONException {
		// Unlike the other requests here, the whole root goes to the factory rather than its
		// response object, so the hash fields are read from wherever HashInfoFactory looks in the
		// root.
		return new ServerRequestResponse<HashInfo>(JsonUtil.optModelObject(root, HashInfoFactory.getFactory()), null);
	}

	/**
	 * @param name - "forumid" for a new thread, "threadid" for a reply
	 */
	public static ServerRequestParams createNewPostFormRequestParams(String name, String id) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(name, id));
		return new ServerRequestParams(params, null, null);
	}
}
