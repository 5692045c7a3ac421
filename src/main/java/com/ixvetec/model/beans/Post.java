/*
 * Serializable forum post that carries its text in three forms (BBCode, HTML and plain), its
 * author, a date in epoch seconds, edit and moderation flags, and three attachment lists. The
 * approval flags start true and the lists start empty, so a post filled through only some setters
 * reads as approved and without attachments. hasAttachments looks only at the image and other
 * lists; attachments waiting for moderation are tracked apart.
 */
package com.ixvetec.model.beans;

import com.ixvetec.util.DateFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A post of a thread; also the body of a private message.
 */
public class Post implements Serializable {

	private static final long serialVersionUID = -2193024187326625371L;

	private String postid;
	private String threadid;
	private String userid;
	private String username;
	private String avatarurl;
	private String title;
	/**
	 * The three message fields are independent; setting one never fills the others.
	 */
	private String message_bbcode;
	private String message;
	private String message_plain;
	/**
	 * Epoch seconds, read back only through the short and long formatted getters.
	 */
	private long postdate;
	private boolean canedit;
	private boolean deleted;
	/**
	 * Both approval flags start true, so a post counts as approved unless a setter says otherwise.
	 */
	private boolean approved = true;
	private boolean attachmentsapproved = true;
	private List<Attachment> imageattachments = new ArrayList<Attachment>();
	private List<Attachment> otherattachments = new ArrayList<Attachment>();
	private List<Attachment> moderatedattachments = new ArrayList<Attachment>();
	/**
	 * Starts false and changes only through setCheckedForModerate.
	 */
	private boolean checkedForModerate;

	public String getPostid() {
		return postid;
	}

	public void setPostid(String postid) {
		this.postid = postid;
	}

	public String getThreadid() {
		return threadid;
	}

	public void setThreadid(String threadid) {
		this.threadid = threadid;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage_bbcode() {
		return message_bbcode;
	}

	public void setMessage_bbcode(String message_bbcode) {
		this.message_bbcode = message_bbcode;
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

	public String getMessage_plain() {
		return message_plain;
	}

	public void setMessage_plain(String message_plain) {
		this.message_plain = message_plain;
	}

	public void setPostdate(long postdate) {
		this.postdate = postdate;
	}

	public String getFormattedPostDate() {
		return DateFormatter.format(postdate);
	}

	public String getLongFormattedPostDate() {
		// Same stored seconds as getFormattedPostDate, passed to DateFormatter.formatLong for the
		// longer form.
		return DateFormatter.formatLong(postdate);
	}

	public boolean canEdit() {
		return canedit;
	}

	public void setCanedit(boolean canedit) {
		this.canedit = canedit;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isApproved() {
		return approved;
	}

	/**
	 * Sets whether the post is approved.
	 */
	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public boolean isAttachmentsApproved() {
		return attachmentsapproved;
	}

	/**
	 * Sets whether the post's attachments are approved.
	 */
	public void setAttachmentsApproved(boolean attachmentsapproved) {
		this.attachmentsapproved = attachmentsapproved;
	}

	public boolean isCheckedForModerate() {
		return checkedForModerate;
	}

	public void setCheckedForModerate(boolean checkedForModerate) {
		this.checkedForModerate = checkedForModerate;
	}

	public boolean hasAttachments() {
		// Moderated attachments are not counted, so a post whose only attachments await approval
		// returns false.
		return hasImageAttachments() || hasOtherAttachments();
	}

	public boolean hasImageAttachments() {
		return !imageattachments.isEmpty();
	}

	public List<Attachment> getAllImageAttachments() {
		// Returns the live list held by the post, not a copy.
		return imageattachments;
	}

	public void setImageattachments(List<Attachment> imageattachments) {
		// The list setters keep the caller's list itself; passing null makes the matching has
		// method throw NullPointerException.
		this.imageattachments = imageattachments;
	}

	public boolean hasOtherAttachments() {
		return !otherattachments.isEmpty();
	}

	public List<Attachment> getOtherattachments() {
		return otherattachments;
	}

	public void setOtherattachments(List<Attachment> otherattachments) {
		this.otherattachments = otherattachments;
	}

	/**
	 * The attachments waiting for a moderator's approval.
	 */
	public boolean hasModeratedAttachments() {
		// Reports whether that list is non-empty; it plays no part in hasAttachments.
		return !moderatedattachments.isEmpty();
	}

	public List<Attachment> getModeratedattachments() {
		return moderatedattachments;
	}

	public void setModeratedattachments(List<Attachment> moderatedattachments) {
		this.moderatedattachments = moderatedattachments;
	}
}
