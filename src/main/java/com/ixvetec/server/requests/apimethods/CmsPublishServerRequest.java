/*
 * Publishes a CMS article. One class serves both adding and editing, chosen by the API method
 * given to the constructor, and createPublishRequestParams builds the POST parameters and the
 * files to attach from the options. The answer is read the same way as the article view, so the
 * caller gets the published article back as a CmsViewResponse.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.factories.CmsViewResponseFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an article, or changes one of the member's, with its options and files to attach; it
 * answers the article's first page as cms_view does.
 */
public class CmsPublishServerRequest extends ServerRequest<CmsViewResponse> {

	public static final String CMS_ADDARTICLE_API_METHOD = "cms_addarticle";
	public static final String CMS_EDITARTICLE_API_METHOD = "cms_editarticle";

	/**
	 * apiMethod is expected to be CMS_ADDARTICLE_API_METHOD or CMS_EDITARTICLE_API_METHOD; nothing
	 * here checks it.
	 */
	public CmsPublishServerRequest(String apiMethod) {
		super(apiMethod, HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	/**
	 * The whole response object goes to the factory, and a missing response object throws
	 * JSONException.
	 */
	@Override
	protected ServerRequestResponse<CmsViewResponse> parseOutput(JSONObject root, IHTTPRequest info)
			throws JSONException {
		return new ServerRequestResponse<CmsViewResponse>(
				CmsViewResponseFactory.getFactory().createModelObject(root.getJSONObject(RESPONSE_JSON_FIELD)), null);
	}

	/**
	 * The content and node ids are sent when the options have them (an edit). Each category is sent
	 * as one "categoryid"; the publish date only with PUBLISH_ON_DATE.
	 * @param attachments - local paths of the files to attach, sent as "attachment1", "attachment2"...
	 */
	public static ServerRequestParams createPublishRequestParams(ArticlePublishOptions options,
			List<String> attachments) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// A null content id marks a new article, so neither contentid nor nodeid is sent; with a
		// content id, both are sent together.
		if (options.getContentId() != null) {
			params.add(new BasicNameValuePair("contentid", options.getContentId()));
			params.add(new BasicNameValuePair("nodeid", options.getNodeId()));
		}
		params.add(new BasicNameValuePair("sectionid", options.getSection().getId()));
		// Repeating the same name once per category lets several categories go in one request; an
		// empty category list sends none.
		for (CmsCategory category : options.getCategories()) {
			params.add(new BasicNameValuePair("categoryid", category.getId()));
		}
		params.add(new BasicNameValuePair("title", options.getTitle()));
		params.add(new BasicNameValuePair("message", options.getMessage()));
		params.add(new BasicNameValuePair("publishmode", String.valueOf(options.getPublishMode())));
		// getTime() is in milliseconds and the server gets whole seconds, so 1500000000123 ms
		// becomes "1500000000". In any other mode, or with no date, no publishdate is sent.
		if (options.getPublishMode() == ArticlePublishOptions.PUBLISH_ON_DATE && options.getPublishDate() != null) {
			params.add(new BasicNameValuePair("publishdate", String.valueOf(options.getPublishDate().getTime() / 1000)));
		}
		params.add(new BasicNameValuePair("enablecomments", options.isEnableComments() ? "1" : "0"));
		List<BasicNameValuePair> files = new ArrayList<BasicNameValuePair>();
		if (attachments != null) {
			for (String path : attachments) {
				// The index is taken before adding, so the first path is attachment1 and three
				// paths give attachment1 to attachment3. A null list leaves files empty rather
				// than null.
				files.add(new BasicNameValuePair("attachment" + (files.size() + 1), path));
			}
		}
		// Parameters go in the second slot and files in the third, as for the other POST requests
		// here; the first slot is null.
		return new ServerRequestParams(null, params, files);
	}
}
