/*
 * Turns the server's answer into one picture with its comments. It steps into "response", copies
 * the ids, the url and the neighbouring picture ids, and builds the comment list through
 * CommentFactory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumPictureResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an AlbumPictureResponse, with its page of comments, from the "response" object of the
 * root.
 */
public class AlbumPictureResponseFactory implements ModelFactory<AlbumPictureResponse> {

	private static final AlbumPictureResponseFactory FACTORY = new AlbumPictureResponseFactory();

	public static AlbumPictureResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public AlbumPictureResponse createModelObject(JSONObject root) throws JSONException {
		// getJSONObject throws JSONException when "response" is missing, so no partial object is
		// returned.
		JSONObject response = root.getJSONObject("response");
		AlbumPictureResponse picture = new AlbumPictureResponse();
		picture.setAlbumId(response.getString("albumid"));
		picture.setPictureId(response.getString("pictureid"));
		// albumid and pictureid above are required. When a key is missing, optString gives an
		// empty string and optInt gives 0.
		picture.setPictureUrl(response.optString("pictureurl"));
		picture.setPrevPictureId(response.optInt("prevpictureid"));
		picture.setNextPictureId(response.optInt("nextpictureid"));
		picture.setComments(JsonUtil.optModelList(response, "comments", CommentFactory.getFactory()));
		return picture;
	}
}
