/*
 * Reads one album: whether the member may add pictures, the posthash and poststarttime strings,
 * and the pictures, each built by an inline factory.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.Picture;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an AlbumResponse from the "response" object of the root.
 */
public class AlbumResponseFactory implements ModelFactory<AlbumResponse> {

	private static final AlbumResponseFactory FACTORY = new AlbumResponseFactory();

	public static AlbumResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public AlbumResponse createModelObject(JSONObject root) throws JSONException {
		JSONObject response = root.getJSONObject("response");
		AlbumResponse album = new AlbumResponse();
		album.setAddPicture(response.optBoolean("canaddpicture"));
		// optString with a null fallback leaves these two null, not empty, when the keys are
		// missing.
		album.setPosthash(response.optString("posthash", null));
		album.setPoststarttime(response.optString("poststarttime", null));
		album.setPictures(JsonUtil.optModelList(response, "pictures", new ModelFactory<Picture>() {
			@Override
			public Picture createModelObject(JSONObject json) throws JSONException {
				Picture picture = new Picture();
				// attachmentid and albumid are required ints, and getInt throws JSONException when
				// either is missing. A missing thumbnail url becomes an empty string.
				picture.setAttachmentId(json.getInt("attachmentid"));
				picture.setAlbumId(json.getInt("albumid"));
				picture.setThumbnailurl(json.optString("thumbnailurl"));
				return picture;
			}
		}));
		return album;
	}
}
