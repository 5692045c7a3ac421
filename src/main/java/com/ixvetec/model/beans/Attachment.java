/*
 * Serializable holder for one attached file's id, name, size text and links; every value is stored
 * as given through its setter, with no checks or conversion.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A file attached to a post, blog entry or article.
 */
public class Attachment implements Serializable {

	private static final long serialVersionUID = 7812296373540329415L;

	private String attachmentid;
	private String filename;
	/**
	 * Kept as a string, so turning it into a number and telling bytes from KB by the '.' is left
	 * to whoever reads it.
	 */
	private String filesize;
	private String url;
	private String thumbnailurl;

	public void setAttachmentid(String attachmentid) {
		this.attachmentid = attachmentid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * The size as the forum writes it: bytes, or KB when it holds a '.'.
	 */
	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnailurl() {
		return thumbnailurl;
	}

	public void setThumbnailurl(String thumbnailurl) {
		this.thumbnailurl = thumbnailurl;
	}
}
