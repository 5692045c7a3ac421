/*
 * Serializable description of a profile's owner: id, name, title, avatar link and whether
 * friendship may be asked for. All fields are plain setters and getters, so the friendship rule in
 * isCanbefriend's comment is applied before setCanbefriend is called, not here.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * The member a profile belongs to.
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = -2297015372403867214L;

	private String userid;
	private String username;
	private String usertitle;
	private String avatarurl;
	/**
	 * False until set, so an unfilled MemberInfo offers no friend request.
	 */
	private boolean canbefriend;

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

	public String getUsertitle() {
		return usertitle;
	}

	public void setUsertitle(String usertitle) {
		this.usertitle = usertitle;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	/**
	 * Whether the viewer may ask this member for friendship: not for oneself, nor for a friend.
	 */
	public boolean isCanbefriend() {
		return canbefriend;
	}

	public void setCanbefriend(boolean canbefriend) {
		this.canbefriend = canbefriend;
	}
}
