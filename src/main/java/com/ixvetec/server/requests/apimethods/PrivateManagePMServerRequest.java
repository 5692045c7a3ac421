/*
 * Deletes or starts moving private messages with one POST under private_managepm. The parameter
 * builder joins the message ids and adds the action and the folder, and parseOutput turns the
 * response object into a PrivateManagePMResponse. For a move, that response holds the ids that
 * PrivateMovePMServerRequest sends next, so the two must run in that order.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PrivateManagePMResponseFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes private messages of the member ("delete"), or starts moving them to a folder ("move"),
 * which PrivateMovePMServerRequest then finishes with the message ids this answers.
 */
public class PrivateManagePMServerRequest extends ServerRequest<PrivateManagePMResponse> {
	private static final String PRIVATE_MANAGEPM_API_METHOD = "private_managepm";
	private static final String DO_WHAT = "dowhat";
	private static final String PM_IDS = "pmids";
	private static final String FOLDER_ID = "folderid";

	public PrivateManagePMServerRequest() {
		super(PRIVATE_MANAGEPM_API_METHOD, HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PrivateManagePMResponse> parseOutput(JSONObject data, IHTTPRequest info)
			throws JSONException {
		return new ServerRequestResponse<PrivateManagePMResponse>(JsonUtil.optModelObject(
				data.getJSONObject(RESPONSE_JSON_FIELD), PrivateManagePMResponseFactory.getFactory()), null);
	}

	/**
	 * @param doWhat - "delete" or "move"
	 * @param folderId - the target folder of a move (0 for the inbox); a delete sends -2
	 */
	public static ServerRequestParams createPrivateManagePMRequestParams(String doWhat, List<Integer> pmIds,
			int folderId) {
		StringBuilder ids = new StringBuilder();
		// A comma goes before every id but the first: [5, 9, 12] becomes "5,9,12", a single id has
		// no comma, and an empty list sends pmids as an empty string.
		for (Integer pmId : pmIds) {
			ids.append(ids.length() > 0 ? "," : "").append(pmId);
		}
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		postParameters.add(new BasicNameValuePair(DO_WHAT, doWhat));
		postParameters.add(new BasicNameValuePair(PM_IDS, ids.toString()));
		// folderid is always sent, even for a delete, so the caller must pass a value then too.
		postParameters.add(new BasicNameValuePair(FOLDER_ID, String.valueOf(folderId)));
		return new ServerRequestParams(null, postParameters, null);
	}
}
