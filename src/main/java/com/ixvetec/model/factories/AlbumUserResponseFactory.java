/*
 * Reads the member's album list: a flag for creating a new album, plus the albums, each mapped by
 * an inline factory from its id, title, description and cover url.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an AlbumUserResponse from the "response" object of the root.
 */
public class AlbumUserResponseFactory implements ModelFactory<AlbumUserResponse> {

	private static final AlbumUserResponseFactory FACTORY = new AlbumUserResponseFactory();

	public static AlbumUserResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public AlbumUserResponse createModelObject(JSONObject root) throws JSONException {
		JSONObject response = root.getJSONObject("response");
		AlbumUserResponse albums = new AlbumUserResponse();
		// optBoolean gives false when the key is missing, so the flag is then false.
		albums.setMakeNewAlbum(response.optBoolean("canmakenewalbum"));
		albums.setAlbums(JsonUtil.optModelList(response, "albums", new ModelFactory<AlbumInfo>() {
			@Override
			public AlbumInfo createModelObject(JSONObject json) throws JSONException {
				AlbumInfo album = new AlbumInfo();
				// Only albumid is required; the three strings fall back to empty when missing.
				album.setAlbumid(json.getInt("albumid"));
				album.setTitle(json.optString("title"));
				album.setDescription(json.optString("description"));
				album.setCoverurl(json.optString("coverurl"));
				return album;
			}
		}));
		return albums;
	}
}
