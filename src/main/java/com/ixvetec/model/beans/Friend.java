/*
 * Serializable holder of a listed member's id, name and avatar link; each setter stores its value
 * unchecked and the matching getter returns it, so unset fields read as null.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A member on another member's friends list or buddy list.
 */
public class Friend implements Serializable {

	private static final long serialVersionUID = -4871520955402374036L;

	private String userid;
	private String username;
	private String avatarurl;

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
}
