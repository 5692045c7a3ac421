/*
 * Serializable feed entry that has getters only; no method here sets a field.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.DateFormatter;

import java.io.Serializable;

/**
 * One entry of a mixed feed: a thread (type 1), a blog entry (2) or an article (3).
 */
public class BasicContentItem implements Serializable {

	private static final long serialVersionUID = 3318417207360145518L;

	private String id;
	/**
	 * The getter returns whatever number is stored; nothing here restricts it to 1, 2 or 3.
	 */
	private int type;
	private String title;
	private int replycount;
	private String userid;
	private String username;
	private String avatarurl;
	/**
	 * Epoch seconds.
	 */
	private long dateline;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public int getReplycount() {
		return replycount;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	/**
	 * Passes the stored epoch seconds straight to DateFormatter.format; an entry whose dateline
	 * was never filled passes 0.
	 */
	public String getFormattedDate() {
		return DateFormatter.format(dateline);
	}
}
