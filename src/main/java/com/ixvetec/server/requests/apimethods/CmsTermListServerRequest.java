/*
 * Fetches a complete list of CMS terms, sections or categories, with one generic class. The caller
 * picks the API method, the name of the array in the answer and the factory that builds each item,
 * and parseOutput applies them to the response object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ModelFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A whole list articles are filed by: the sections or the categories, each item made by the
 * given factory from the named array of the answer.
 */
public class CmsTermListServerRequest<T> extends ServerRequest<List<T>> {

	public static final String CMS_CATEGORIES_API_METHOD = "cms_categories";
	public static final String CMS_SECTIONS_API_METHOD = "cms_sections";

	/**
	 * Set once by the constructor and read only in parseOutput. It must match the array key that
	 * the chosen API method answers with.
	 */
	private String arrayName;
	private ModelFactory<T> factory;

	public CmsTermListServerRequest(String apiMethod, String arrayName, ModelFactory<T> factory) {
		super(apiMethod, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
		this.arrayName = arrayName;
		this.factory = factory;
	}

	@Override
	protected ServerRequestResponse<List<T>> parseOutput(JSONObject root, IHTTPRequest info) throws JSONException {
		return new ServerRequestResponse<List<T>>(
				JsonUtil.optModelList(root.getJSONObject(RESPONSE_JSON_FIELD), arrayName, factory), null);
	}
}
