/*
 * Holds one wall message as a mutable bean filled through setters. The date can only be written;
 * it comes back only as formatted text.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.DateFormatter;

import java.io.Serializable;

/**
 * A message a member left on another member's wall.
 */
public class VisitorMessage implements Serializable {

	private static final long serialVersionUID = 1785403219941207311L;

	private String userid;
	private String username;
	private String avatarurl;
	private String message;
	/**
	 * Has a setter but no raw getter. getFormattedDate passes the value to DateFormatter on each
	 * call, and an unset value stays 0.
	 */
	private long dateline;

	/**
	 * The author's id.
	 */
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
		return DateFormatter.format(dateline);
	}
}
