/*
 * Carries one page of an album's pictures, together with the permission flag and the values an
 * upload into the album needs. The picture list starts empty, so it is only null if setPictures is
 * given null.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album's pictures, with what an upload into it needs.
 */
public class AlbumResponse {

	private boolean addPicture;
	private String posthash;
	private String poststarttime;
	private List<Picture> pictures = new ArrayList<Picture>();

	/**
	 * Whether the viewer may add pictures: only to an own album.
	 */
	public boolean canAddPicture() {
		return addPicture;
	}

	public void setAddPicture(boolean addPicture) {
		this.addPicture = addPicture;
	}

	/**
	 * The hash an upload into this album is sent with; null when the viewer may not add pictures.
	 */
	public String getPosthash() {
		return posthash;
	}

	public void setPosthash(String posthash) {
		this.posthash = posthash;
	}

	public String getPoststarttime() {
		return poststarttime;
	}

	public void setPoststarttime(String poststarttime) {
		this.poststarttime = poststarttime;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}
}
