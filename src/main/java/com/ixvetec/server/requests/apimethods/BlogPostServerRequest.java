/*
 * Posts blog writes in the request body for one of three API methods given by the caller; each
 * helper builds only body pairs. The answer's content is not read: once parseOutput is reached the
 * result is TRUE.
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
 * Writes to the blogs: a comment on an entry, an entry's new title and text, or a new entry. It
 * answers true when the forum took it.
 */
public class BlogPostServerRequest extends ServerRequest<Boolean> {

	public static final String BLOG_POST_POSTCOMMENT_API_METHOD = "blog_post_postcomment";
	public static final String BLOG_POST_UPDATEBLOG_API_METHOD = "blog_post_updateblog";
	public static final String BLOG_POST_NEWBLOG_API_METHOD = "blog_post_newblog";

	public BlogPostServerRequest(String apiMethod) {
		super(apiMethod, HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject root, IHTTPRequest info) throws JSONException {
		// root and info are ignored, so the result never depends on the answer's fields.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}

	public static ServerRequestParams createPostCommentRequestParams(String message, String blogId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// blogid goes before message, and both pairs are added even when their values are null.
		params.add(new BasicNameValuePair("blogid", blogId));
		params.add(new BasicNameValuePair("message", message));
		return new ServerRequestParams(null, params, null);
	}

	public static ServerRequestParams createUpdateBlogRequestParams(String title, String message, String blogId) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Same order as the comment helper with title between blogid and message; null values are
		// still added.
		params.add(new BasicNameValuePair("blogid", blogId));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("message", message));
		return new ServerRequestParams(null, params, null);
	}

	/**
	 * @param categoryIds - the chosen categories, each sent as one "blogcategoryid"; may be null
	 */
	public static ServerRequestParams createNewBlogRequestParams(String title, String message,
			List<String> categoryIds) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("message", message));
		// A null list adds no category; otherwise each id adds its own blogcategoryid pair in list
		// order, so ["4", "7"] sends blogcategoryid=4 then blogcategoryid=7 under the same name.
		// No blogid is sent for a new entry.
		if (categoryIds != null) {
			for (String categoryId : categoryIds) {
				params.add(new BasicNameValuePair("blogcategoryid", categoryId));
			}
		}
		return new ServerRequestParams(null, params, null);
	}
}
