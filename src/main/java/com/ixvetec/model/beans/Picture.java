/*
 * Mutable grid cell for one picture: numeric attachment and album ids plus a thumbnail link, with
 * the ids kept as int rather than as strings.
 */
package com.ixvetec.model.beans;

/**
 * A picture in an album's grid.
 */
public class Picture {

	private int attachmentId;
	private int albumId;
	private String thumbnailurl;

	public int getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(int attachmentId) {
		this.attachmentId = attachmentId;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public String getThumbnailurl() {
		return thumbnailurl;
	}

	public void setThumbnailurl(String thumbnailurl) {
		this.thumbnailurl = thumbnailurl;
	}
}
