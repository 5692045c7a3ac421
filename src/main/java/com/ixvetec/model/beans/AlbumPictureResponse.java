/*
 * Adds to ResponseWithComments the album id, picture id and URL of one picture, plus the ids of
 * the pictures on either side. The album and picture ids are strings while the neighbour ids are
 * ints, so comparing them needs a conversion.
 */
package com.ixvetec.model.beans;

/**
 * One picture of an album as the slide show shows it, with its neighbours and a page of its
 * comments.
 */
public class AlbumPictureResponse extends ResponseWithComments {

	private static final long serialVersionUID = -3304170458823351624L;

	private String albumId;
	private String pictureId;
	private String pictureUrl;
	/**
	 * Both neighbour ids are int fields, so they read 0 until their setters run.
	 */
	private int prevPictureId;
	private int nextPictureId;

	/**
	 * The album's id as a number in a string.
	 */
	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	/**
	 * The picture's id as a number in a string.
	 */
	public String getPictureId() {
		return pictureId;
	}

	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * The picture before this one in the album.
	 */
	public int getPrevPictureId() {
		return prevPictureId;
	}

	public void setPrevPictureId(int prevPictureId) {
		this.prevPictureId = prevPictureId;
	}

	/**
	 * The picture after this one in the album.
	 */
	public int getNextPictureId() {
		return nextPictureId;
	}

	public void setNextPictureId(int nextPictureId) {
		this.nextPictureId = nextPictureId;
	}
}
