/*
 * Lists one private message folder a page at a time. createPrivateMessageListRequestParams puts
 * the folder id in the query, the GET goes out under private_messagelist, and parseOutput builds
 * the message list and the paging state from the same response object.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.PrivateMessageListResponseFactory;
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
 * The messages of one private message folder, page by page.
 */
public class PrivateMessageListServerRequest extends PaginableServerRequest<PrivateMessageListResponse> {
	private static final String PRIVATE_MESSAGELIST_API_METHOD = "private_messagelist";
	private static final String FOLDER_ID = "folderid";

	public PrivateMessageListServerRequest() {
		super(PRIVATE_MESSAGELIST_API_METHOD, HTTPMethod.GET, 0, true, true,
				IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>> parseOutput(
			JSONObject data, IHTTPRequest info) throws JSONException {
		// Both the list and parsePageInfo read this one object; without it, getJSONObject throws
		// JSONException and no page is returned.
		JSONObject response = data.getJSONObject(RESPONSE_JSON_FIELD);
		return new ServerRequestResponse<PaginableServerResponse<PrivateMessageListResponse>>(
				new PaginableServerResponse<PrivateMessageListResponse>(JsonUtil.optModelObject(response,
						PrivateMessageListResponseFactory.getFactory()), parsePageInfo(response)), null);
	}

	/**
	 * @param folderId - 0 for the inbox, -1 for the sent messages, or a folder of the member's own
	 */
	public static ServerRequestParams createPrivateMessageListRequestParams(int folderId) {
		List<BasicNameValuePair> getParameters = new ArrayList<BasicNameValuePair>();
		// The folder id is sent as a signed decimal string, so -1 goes as "-1" and 0 as "0"; it is
		// the only parameter, in the query slot.
		getParameters.add(new BasicNameValuePair(FOLDER_ID, String.valueOf(folderId)));
		return new ServerRequestParams(getParameters, null, null);
	}
}
