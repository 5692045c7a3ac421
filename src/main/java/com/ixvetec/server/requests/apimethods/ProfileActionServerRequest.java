/*
 * Performs a profile, friendship or album change as one POST under the API method the caller
 * chooses, with one static builder per method feeding createParams. isSuccessErrorCode accepts
 * only a missing error code, and parseOutput then returns true without reading the answer. A
 * caller pairs each API method constant with its own builder.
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
 * A change to profiles, friendships or albums (add a friend, leave a visitor message, add a
 * picture to an album, comment on a picture), posted to the given API method. Its answer carries
 * nothing but the error code, so success is true.
 */
public class ProfileActionServerRequest extends ServerRequest<Boolean> {

	public static final String PROFILE_DOADDLIST_API_METHOD = "profile_doaddlist";
	public static final String VISITORMESSAGE_MESSAGE_API_METHOD = "visitormessage_message";
	public static final String ALBUM_NEWPICTURE_API_METHOD = "album_newpicture";
	public static final String ALBUM_PICTURENEWCOMMENT_API_METHOD = "album_picturenewcomment";

	public ProfileActionServerRequest(String apiMethod) {
		super(apiMethod, HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
	}

	/**
	 * Only a null error code is a success: an already pending friend request, for one, is the
	 * error redirect_friendspending.
	 */
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		return errorCode == null;
	}

	@Override
	protected ServerRequestResponse<Boolean> parseOutput(JSONObject root, IHTTPRequest info) throws JSONException {
		return new ServerRequestResponse<Boolean>(Boolean.TRUE, null);
	}

	/**
	 * @param list - the list the member is put on, "friend"
	 * @param add - true to add the member to it
	 */
	public static ServerRequestParams createProfileDoAddListRequestParams(String userId, String list, boolean add) {
		// The list name is used twice, as the value of userlist and as the name of the flag: list
		// "friend" with add true sends userid, userlist=friend and friend=1.
		return createParams("userid", userId, "userlist", list, list, add ? "1" : "0");
	}

	public static ServerRequestParams createVisitorMessageRequestParams(String userId, String message) {
		return createParams("userid", userId, "message", message);
	}

	/**
	 * posthash and poststarttime are those of the album, or null.
	 */
	public static ServerRequestParams createAlbumNewPictureRequestParams(int albumId, int pictureId, String caption,
			String poststarttime, String posthash) {
		// Ids become decimal strings. A null caption, poststarttime or posthash is left out, so a
		// picture with no album hash sends only albumid, attachmentid and caption.
		return createParams("albumid", String.valueOf(albumId), "attachmentid", String.valueOf(pictureId), "caption",
				caption, "poststarttime", poststarttime, "posthash", posthash);
	}

	public static ServerRequestParams createAlbumPictureNewCommentRequestParams(String message, int albumId,
			int pictureId) {
		// The picture is named by its album id and attachment id, as in
		// createAlbumNewPictureRequestParams; a null message is left out.
		return createParams("albumid", String.valueOf(albumId), "attachmentid", String.valueOf(pictureId), "message",
				message);
	}

	/**
	 * Parameters from name and value pairs, sent in the body of a POST and in the query of a GET;
	 * a null value leaves its parameter out.
	 */
	static ServerRequestParams createParams(String... namesAndValues) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Names and values must alternate in an even count, since namesAndValues[i + 1] is read
		// for each name. The list goes in the second slot, as for the other POST requests here.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			if (namesAndValues[i + 1] != null) {
				params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
			}
		}
		return new ServerRequestParams(null, params, null);
	}
}
