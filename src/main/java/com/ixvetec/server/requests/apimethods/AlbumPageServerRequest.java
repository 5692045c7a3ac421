/*
 * Fetches one page of album data for one of three API methods, turning the whole answer into T
 * through the factory given at construction and the page info through the inherited parsePageInfo.
 * The static helpers build query-string parameters only, one helper per API method constant, all
 * through the private createParams.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.ModelFactory;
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
 * One page of a member's albums, of an album's pictures or of a picture's comments. The given
 * factory reads the answer from the root; the page info is in "response".
 */
public class AlbumPageServerRequest<T> extends PaginableServerRequest<T> {

	public static final String ALBUM_USER_API_METHOD = "album_user";
	public static final String ALBUM_ALBUM_API_METHOD = "album_album";
	public static final String ALBUM_PICTURE_API_METHOD = "album_picture";

	private ModelFactory<T> factory;

	public AlbumPageServerRequest(String apiMethod, ModelFactory<T> factory) {
		super(apiMethod, HTTPMethod.GET, 0, true, true, IServerRequestScheduler.Priority.NORMAL, 2);
		this.factory = factory;
	}

	@Override
	protected ServerRequestResponse<PaginableServerResponse<T>> parseOutput(JSONObject root, IHTTPRequest info)
			throws JSONException {
		// The factory reads from root, while the page info comes from the object under the
		// response field; getJSONObject throws JSONException when that object is missing.
		return new ServerRequestResponse<PaginableServerResponse<T>>(new PaginableServerResponse<T>(
				JsonUtil.optModelObject(root, factory), parsePageInfo(root.getJSONObject(RESPONSE_JSON_FIELD))), null);
	}

	/**
	 * @param userId - the member whose albums are listed, 0 for the logged-in member
	 */
	public static ServerRequestParams createAlbumUserRequestParams(int userId) {
		return createParams("userid", userId);
	}

	public static ServerRequestParams createAlbumRequestParams(int albumId) {
		return createParams("albumid", albumId);
	}

	public static ServerRequestParams createAlbumPictureRequestParams(int albumId, int pictureId) {
		return createParams("albumid", albumId, "attachmentid", pictureId);
	}

	/**
	 * Reads the arguments as name, value pairs: names are cast to String and values turned to text
	 * with String.valueOf. For example ("albumid", 3, "attachmentid", 9) gives albumid=3 then
	 * attachmentid=9, and an odd count throws ArrayIndexOutOfBoundsException when the last name
	 * has no value.
	 */
	private static ServerRequestParams createParams(Object... namesAndValues) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1])));
		}
		return new ServerRequestParams(params, null, null);
	}
}
