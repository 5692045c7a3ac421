/*
 * Fetches, with a GET, the stored options of one article to edit; the helper takes the ids from an
 * ArticlePublishOptions already held, and the answer comes back as a new ArticlePublishOptions.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.factories.ArticlePublishOptionsFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The options of one of the member's articles, for editing it: the whole text as written, the
 * section, categories, publish date and comments flag.
 */
public class CmsEditArticleGetOptionsServerRequest extends ServerRequest<ArticlePublishOptions> {

	private static final String CMS_EDITARTICLE_GETOPTIONS_API_METHOD = "cms_editarticle_getoptions";

	public CmsEditArticleGetOptionsServerRequest() {
		super(CMS_EDITARTICLE_GETOPTIONS_API_METHOD, HTTPMethod.GET, 0, true, true,
				IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<ArticlePublishOptions> parseOutput(JSONObject root, IHTTPRequest info)
			throws JSONException {
		// The options object sits two levels down, under the response field and then options;
		// getJSONObject throws JSONException if either level is missing.
		return new ServerRequestResponse<ArticlePublishOptions>(ArticlePublishOptionsFactory.getFactory()
				.createModelObject(root.getJSONObject(RESPONSE_JSON_FIELD).getJSONObject("options")), null);
	}

	public static ServerRequestParams createGetOptionsRequestParams(ArticlePublishOptions options) {
		// options must not be null, since its getters are called; contentid and nodeid both go in
		// the query string, even when a getter returns null.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("contentid", options.getContentId()));
		params.add(new BasicNameValuePair("nodeid", options.getNodeId()));
		return new ServerRequestParams(params, null, null);
	}
}
