/*
 * Binds the album_updatealbum API method to ProfileActionServerRequest; its static helper hands
 * title, description and albumtype, in that order, as name, value pairs to the inherited
 * createParams.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

/**
 * Makes a new album of the logged-in member.
 */
public class AlbumUpdateAlbumServerRequest extends ProfileActionServerRequest {

	private static final String ALBUM_UPDATEALBUM_API_METHOD = "album_updatealbum";

	public AlbumUpdateAlbumServerRequest() {
		super(ALBUM_UPDATEALBUM_API_METHOD);
	}

	/**
	 * @param type - who may see the album: public, private or profile
	 */
	public static ServerRequestParams createAlbumUpdateAlbumRequestParams(String title, String description,
			String type) {
		return createParams("title", title, "description", description, "albumtype", type);
	}
}
