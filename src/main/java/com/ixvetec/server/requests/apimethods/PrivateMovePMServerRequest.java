/*
 * Finishes a move of private messages with a POST under private_movepm. The message ids from the
 * earlier manage step and the target folder go in the body, and parseOutput returns true without
 * reading the answer.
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
 * Moves private messages to a folder (0 for the inbox), with the message ids a "move" of
 * PrivateManagePMServerRequest answered.
 */
public class PrivateMovePMServerRequest extends ServerRequest<Boolean> {
	private static final String PRIVATE_MOVEPM_API_METHOD = "private_movepm";
	private static final String MESSAGE_IDS = "messageids";
	private static final String FOLDER_ID = "folderid";

	public PrivateMovePMServerRequest() {
		super(PRIVATE_MOVEPM_API_METHOD, HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject data, IHTTPRequest info) throws JSONException {
		// The answer is not read, and the result is always Boolean.TRUE.
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}

	public static ServerRequestParams createPrivateMovePMRequestParams(String messageIds, int folderId) {
		List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
		// messageIds is passed on unchanged, in whatever form the manage step answered, and
		// folderId goes as its decimal string, so 0 is sent as "0".
		postParameters.add(new BasicNameValuePair(MESSAGE_IDS, messageIds));
		postParameters.add(new BasicNameValuePair(FOLDER_ID, String.valueOf(folderId)));
		return new ServerRequestParams(null, postParameters, null);
	}
}
