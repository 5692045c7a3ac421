/*
 * Holds one CMS article for both list rows and the reading screen. All fields are filled through
 * setters. The publish date is kept as epoch seconds and is turned into a Date or a display string
 * on request; both treat 0 or less as no date. As a Serializable, the whole object, including its
 * attachments list, can be written by Java serialization.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One CMS article, as a list row and as the page of it that is read.
 */
public class Article implements Serializable {

	private static final long serialVersionUID = -2561749322390478203L;

	private String contentid;
	private String nodeid;
	private String title;
	private String message;
	private String authorid;
	private String authorname;
	private String avatarurl;
	private String previewimageurl;
	/**
	 * Epoch seconds; 0 when the article has no publish date.
	 */
	private long publishdate;
	private boolean published;
	private boolean canedit;
	private boolean commentsenabled;
	private int commentstotal;
	/**
	 * The list starts empty, so hasAttachments is false until a list with entries is set.
	 * Serializing an Article also writes this list, so its elements must be Serializable too.
	 */
	private List<Attachment> attachments = new ArrayList<Attachment>();

	public String getContentId() {
		return contentid;
	}

	public void setContentId(String contentid) {
		this.contentid = contentid;
	}

	public String getNodeId() {
		return nodeid;
	}

	public void setNodeId(String nodeid) {
		this.nodeid = nodeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The text as HTML: in a list the whole article's, when read the shown page's.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAuthorid() {
		return authorid;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public String getAuthorname() {
		return authorname;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public String getPreviewimageUrl() {
		return previewimageurl;
	}

	public void setPreviewimageUrl(String previewimageurl) {
		this.previewimageurl = previewimageurl;
	}

	/**
	 * The publish date, or null when there is none.
	 */
	public Date getPublishDate() {
		// Multiplying by 1000 turns seconds into the milliseconds Date expects. For example,
		// 1,300,000,000 becomes 1,300,000,000,000.
		return publishdate > 0 ? new Date(publishdate * 1000) : null;
	}

	public void setPublishdate(long publishdate) {
		this.publishdate = publishdate;
	}

	/**
	 * The publish date for the screens; "" when there is none.
	 */
	public String getFormattedPublishDate() {
		// DateFormatter receives the raw seconds value, not a Date.
		return publishdate > 0 ? DateFormatter.format(publishdate) : "";
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	/**
	 * Whether the reader may edit the article.
	 */
	public boolean canEdit() {
		return canedit;
	}

	public void setCanEdit(boolean canedit) {
		this.canedit = canedit;
	}

	public boolean isCommentsEnabled() {
		return commentsenabled;
	}

	public void setCommentsEnabled(boolean commentsenabled) {
		this.commentsenabled = commentsenabled;
	}

	public int getCommentsTotal() {
		return commentstotal;
	}

	public void setCommentsTotal(int commentstotal) {
		this.commentstotal = commentstotal;
	}

	public boolean hasAttachments() {
		return !attachments.isEmpty();
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}
}
