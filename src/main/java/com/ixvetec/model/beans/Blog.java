/*
 * Serializable bean for a blog entry, used both as a list row and in full view, filled and read
 * through plain setters and getters. The post date is stored as epoch seconds and only handed out
 * as formatted text. Attachments start as an empty list, so hasAttachments can be asked before any
 * are set.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One blog entry, as a list row and as the entry read on its own.
 */
public class Blog implements Serializable {

	private static final long serialVersionUID = 4417209368820467103L;

	private String blogid;
	private String userid;
	private String postedby_username;
	private String title;
	private String blogtitle;
	private String avatarurl;
	private String message;
	/**
	 * Epoch seconds, read back only through getFormattedPostDate; 0 until setPostdate runs.
	 */
	private long postdate;
	private int commentcount;
	private boolean canpostcomment;
	/**
	 * Starts empty rather than null, so hasAttachments and getAttachments work on a fresh entry.
	 */
	private List<Attachment> attachments = new ArrayList<Attachment>();

	public String getBlogid() {
		return blogid;
	}

	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}

	/**
	 * The author's id.
	 */
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPostedby_username() {
		return postedby_username;
	}

	public void setPostedby_username(String postedby_username) {
		this.postedby_username = postedby_username;
	}

	/**
	 * The entry's own title.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title of the author's blog.
	 */
	public String getBlogtitle() {
		return blogtitle;
	}

	public void setBlogtitle(String blogtitle) {
		this.blogtitle = blogtitle;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	/**
	 * The text as the author wrote it; the edit form shows it and sends it back.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPostdate(long postdate) {
		this.postdate = postdate;
	}

	public String getFormattedPostDate() {
		// Hands the raw seconds to DateFormatter.format; there is no getter for the date as a
		// number or a Date.
		return DateFormatter.format(postdate);
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	/**
	 * Whether the entry takes comments at all (not whether this reader may write one).
	 */
	public boolean canPostcomment() {
		return canpostcomment;
	}

	public void setCanpostcomment(boolean canpostcomment) {
		this.canpostcomment = canpostcomment;
	}

	public boolean hasAttachments() {
		// Checks the current list, so a null passed to setAttachments makes this throw
		// NullPointerException.
		return !attachments.isEmpty();
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		// Stores the caller's list itself, not a copy, so later changes to that list show here.
		this.attachments = attachments;
	}
}
