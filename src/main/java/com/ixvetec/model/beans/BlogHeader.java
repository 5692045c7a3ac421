/*
 * Serializable holder for a blog's title and its owner's id, name and avatar link; each setter
 * stores its value as given and the matching getter returns it, so a header may be only partly
 * filled.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The blog a list or an entry belongs to: its title and its owner.
 */
public class BlogHeader implements Serializable {

	private static final long serialVersionUID = -1538204417730935283L;

	private String userid;
	private String username;
	private String title;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}
}
