/*
 * Holds one album's id, title, description and cover URL, set through setters and read by the
 * screens.
 */
package com.ixvetec.model.beans;

/**
 * One album in a member's list of albums.
 */
public class AlbumInfo {

	/**
	 * Stays 0 until setAlbumid is called.
	 */
	private int albumid;
	private String title;
	private String description;
	private String coverurl;

	public int getAlbumid() {
		return albumid;
	}

	public void setAlbumid(int albumid) {
		this.albumid = albumid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The thumbnail of the album's first picture; empty while the album has none.
	 */
	public String getCoverurl() {
		return coverurl;
	}

	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}
}
