/*
 * Fetches the form data of one blog entry for one of two API methods chosen by the caller, and
 * leaves all reading of the answer to the factory passed in, which fixes T. Only the blog id is
 * sent, in the query string.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.ModelFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The limits of a form about one blog entry (a comment on it, or its edit), made by the given
 * factory from the root of the answer.
 */
public class BlogFormServerRequest<T> extends ServerRequest<T> {

	public static final String BLOG_POST_COMMENT_API_METHOD = "blog_post_comment";
	public static final String BLOG_POST_EDITBLOG_API_METHOD = "blog_post_editblog";

	private ModelFactory<T> factory;

	public BlogFormServerRequest(String apiMethod, ModelFactory<T> factory) {
		super(apiMethod, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
		this.factory = factory;
	}

	@Override
	protected ServerRequestResponse<T> parseOutput(JSONObject root, IHTTPRequest info) throws JSONException {
		// The factory gets the whole root, not the object under the response field, so no
		// JSONException comes here from a missing response field.
		return new ServerRequestResponse<T>(factory.createModelObject(root), null);
	}

	public static ServerRequestParams createBlogFormRequestParams(String blogId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("blogid", blogId));
		return new ServerRequestParams(params, null, null);
	}
}
