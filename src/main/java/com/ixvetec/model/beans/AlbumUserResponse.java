/*
 * Carries one page of a member's albums and whether a new album may be made. The album list starts
 * empty rather than null.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a member's albums.
 */
public class AlbumUserResponse {

	private boolean makeNewAlbum;
	private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();

	/**
	 * Whether the viewer may make an album here: only in the own list.
	 */
	public boolean canMakeNewAlbum() {
		return makeNewAlbum;
	}

	public void setMakeNewAlbum(boolean makeNewAlbum) {
		this.makeNewAlbum = makeNewAlbum;
	}

	public List<AlbumInfo> getAlbums() {
		return albums;
	}

	public void setAlbums(List<AlbumInfo> albums) {
		this.albums = albums;
	}
}
