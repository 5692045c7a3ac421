/*
 * Uploads one picture file with a POST and reads back the attachment id the answer gives it; the
 * static helper builds the body pairs and the single file pair.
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
 * Uploads a picture file for an album as multipart form data and answers the id the forum gives
 * it. The picture joins the album only through the album_newpicture API method.
 */
public class AlbumUploadPictureServerRequest extends ServerRequest<Integer> {

	private static final String ALBUM_UPLOADPICTURE_API_METHOD = "album_uploadpicture";

	public AlbumUploadPictureServerRequest() {
		super(ALBUM_UPLOADPICTURE_API_METHOD, HTTPMethod.POST, 0, true, true, IServerRequestScheduler.Priority.NORMAL,
				2);
	}

	@Override
	protected ServerRequestResponse<Integer> parseOutput(JSONObject root, IHTTPRequest info) throws JSONException {
		// getInt throws JSONException when attachmentid is missing or not a number, as
		// getJSONObject does when the response object is missing.
		return new ServerRequestResponse<Integer>(root.getJSONObject(RESPONSE_JSON_FIELD).getInt("attachmentid"), null);
	}

	/**
	 * @param filePath - the local file sent as "picture"
	 */
	public static ServerRequestParams createAlbumUploadPictureRequestParams(int albumId, String filePath,
			String poststarttime, String posthash) {
		// Only the body pairs of this result are kept below and the query string is left empty;
		// albumId is turned to text first, and the file path goes in files under the name picture.
		ServerRequestParams params = ProfileActionServerRequest.createParams("albumid", String.valueOf(albumId),
				"poststarttime", poststarttime, "posthash", posthash);
		List<BasicNameValuePair> files = new ArrayList<BasicNameValuePair>();
		files.add(new BasicNameValuePair("picture", filePath));
		return new ServerRequestParams(null, params.getPostParams(), files);
	}
}
