/*
 * Serializable comment with its author's details, HTML text and a date kept as epoch seconds that
 * is only read back as formatted text.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.DateFormatter;

import java.io.Serializable;

/**
 * A comment on a blog entry, an article or a picture.
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 3020931187434920857L;

	private String userid;
	private String username;
	private String avatarurl;
	private String message;
	/**
	 * Epoch seconds, 0 until setDateline runs; no getter returns the raw value.
	 */
	private long dateline;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	/**
	 * The text as HTML.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getFormattedDate() {
		// Passes the stored seconds unchanged to DateFormatter.format.
		return DateFormatter.format(dateline);
	}
}
