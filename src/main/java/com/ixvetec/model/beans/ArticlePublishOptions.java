/*
 * Holds the publish form's state as plain fields that screens and requests read and write through
 * setters and getters. The publish date is kept as whole epoch seconds and turned back into a Date
 * or display text on each read, so a stored 0 means there is no date. Three differently named
 * setters all write the one comments flag. The category list is copied when set but handed out
 * live when read.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What an article is published with: its text, section, categories, publish mode and date, and
 * whether it takes comments. The publish form fills it, the options screen changes it, and the
 * add and edit requests send it.
 */
public class ArticlePublishOptions implements Serializable {

	private static final long serialVersionUID = -7431052841290357218L;

	/**
	 * Published at once (an article already published keeps its date).
	 */
	public static final int PUBLISH_NOW = 1;
	/**
	 * Published on the publish date.
	 */
	public static final int PUBLISH_ON_DATE = 2;
	/**
	 * Not published.
	 */
	public static final int PUBLISH_NEVER = 3;

	private String contentId;
	private String nodeId;
	private String title;
	private String message;
	private String authorid;
	private String authorname;
	private String avatarurl;
	private String previewimage;
	private boolean canEdit;
	private int commentsTotal;
	/**
	 * Comments start enabled, so options the form never touches still take comments.
	 */
	private boolean enableComments = true;
	private boolean published;
	/**
	 * A new options object starts in PUBLISH_NOW mode until setPublishMode changes it.
	 */
	private int publishMode = PUBLISH_NOW;
	/**
	 * Epoch seconds; 0 when there is no publish date.
	 */
	private long publishDate;
	private CmsSection section;
	/**
	 * Starts empty, not null, so getCategories can be looped over before any setter runs.
	 */
	private ArrayList<CmsCategory> categories = new ArrayList<CmsCategory>();

	/**
	 * The article's content id, or null for a new article.
	 */
	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The text as the author writes it.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public void setPreviewimage(String previewimage) {
		this.previewimage = previewimage;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	public void setCommentsTotal(int commentsTotal) {
		this.commentsTotal = commentsTotal;
	}

	/**
	 * Whether the article takes comments.
	 */
	public boolean isEnableComments() {
		return enableComments;
	}

	public void setEnableComments(boolean enableComments) {
		this.enableComments = enableComments;
	}

	/**
	 * The same flag as {@link #setEnableComments(boolean)}.
	 */
	public void setCommentsEnabled(boolean commentsEnabled) {
		this.enableComments = commentsEnabled;
	}

	/**
	 * The same flag as {@link #setEnableComments(boolean)}.
	 */
	public void setComment(boolean comment) {
		this.enableComments = comment;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	/**
	 * One of PUBLISH_NOW, PUBLISH_ON_DATE and PUBLISH_NEVER.
	 */
	public int getPublishMode() {
		return publishMode;
	}

	public void setPublishMode(int publishMode) {
		this.publishMode = publishMode;
	}

	/**
	 * The publish date, or null when there is none.
	 */
	public Date getPublishDate() {
		// Turns the stored seconds back into milliseconds; for example 1500000000 becomes a Date
		// at 1500000000000 ms, and any value of 0 or below reads as null.
		return publishDate > 0 ? new Date(publishDate * 1000) : null;
	}

	public void setPublishDate(Date publishDate) {
		// Integer division drops the milliseconds, so a Date at 1500000000999 ms is stored as
		// 1500000000 and reads back 999 ms earlier; null stores 0.
		this.publishDate = publishDate != null ? publishDate.getTime() / 1000 : 0;
	}

	/**
	 * The publish date for the screens; "" when there is none.
	 */
	public String getFormattedPublishDate() {
		// Uses the same greater-than-zero test as getPublishDate and passes the stored seconds,
		// not milliseconds, to DateFormatter.format.
		return publishDate > 0 ? DateFormatter.format(publishDate) : "";
	}

	/**
	 * The section, or null while none is chosen.
	 */
	public CmsSection getSection() {
		return section;
	}

	public void setSection(CmsSection section) {
		this.section = section;
	}

	/**
	 * The chosen categories; never null.
	 */
	public List<CmsCategory> getCategories() {
		// Returns the live internal list, so a caller that adds or removes categories changes this
		// object directly.
		return categories;
	}

	public void setCategories(List<CmsCategory> categories) {
		// Copies into a new ArrayList, so later changes to the caller's list do not reach this
		// object; a null argument throws NullPointerException from the ArrayList constructor.
		this.categories = new ArrayList<CmsCategory>(categories);
	}
}
