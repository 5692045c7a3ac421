/*
 * Hands back whatever getAlbums returns for a page of a member's albums. It makes no copy here and
 * does not check for null content.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * Takes the albums out of a page of a member's albums.
 */
public class AlbumInfoListExtractor implements ListExtractor<AlbumInfo, AlbumUserResponse> {

	@Override
	public List<AlbumInfo> getList(PaginableServerResponse<AlbumUserResponse> response) {
		return response.getResponseContent().getAlbums();
	}
}
