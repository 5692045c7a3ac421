/*
 * Fetches the member's buddy list with a GET of the profile_buddylist API method and turns the
 * JSON answer into a ProfileBuddylistResponse. A caller gives it the parameters from
 * createProfileBuddylistRequestParams, and parseOutput turns the decoded reply into the result.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ProfileBuddylistResponseFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's buddy list.
 */
public class ProfileBuddylistServerRequest extends ServerRequest<ProfileBuddylistResponse> {
	private static final String PROFILE_BUDDYLIST_API_METHOD = "profile_buddylist";

	public ProfileBuddylistServerRequest() {
		super(PROFILE_BUDDYLIST_API_METHOD, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	@Override
	protected ServerRequestResponse<ProfileBuddylistResponse> parseOutput(JSONObject data, IHTTPRequest info)
			throws JSONException {
		// getJSONObject throws JSONException when the response field is absent or is not an
		// object, so such a reply fails the parse. The model object itself is read through the
		// factory with JsonUtil.optModelObject.
		return new ServerRequestResponse<ProfileBuddylistResponse>(JsonUtil.optModelObject(
				data.getJSONObject(RESPONSE_JSON_FIELD), ProfileBuddylistResponseFactory.getFactory()), null);
	}

	public static ServerRequestParams createProfileBuddylistRequestParams() {
		// No request parameters: all three parts are null.
		return new ServerRequestParams(null, null, null);
	}
}
