/*
 * Holds the state of one thread row as a mutable bean. It keeps the ids and title, the starter's
 * name, a reply count and a set of flags, all filled through setters and read back unchanged.
 * Every flag except approved starts false; approved starts true, so a thread counts as approved
 * unless something sets it otherwise. The class name shadows java.lang.Thread inside this package,
 * so code here that means the language's thread must name it in full.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * A thread of a forum, as its list shows it.
 */
public class Thread implements Serializable {

	/**
	 * Fixed id, so serialized threads read back while the class stays compatible.
	 */
	private static final long serialVersionUID = -6047203618724573212L;

	private String threadid;
	private String threadtitle;
	private String forumid;
	private String postusername;
	private int replycount;
	private boolean sticky;
	/**
	 * True by default, so a reader that never sets this flag still gets an approved thread.
	 */
	private boolean approved = true;
	private boolean closed;
	private boolean deleted;
	private boolean hot;
	private boolean replied;
	/**
	 * Named isnew because new is a keyword; the bean property is exposed through isNew and setNew.
	 */
	private boolean isnew;
	private boolean subscribed;
	/**
	 * Null until set. No format is checked here, so whatever string is set comes back unchanged
	 * from getLastReadPost.
	 */
	private String lastReadPost;
	private boolean checkedForModerate;

	public String getThreadid() {
		return threadid;
	}

	public void setThreadid(String threadid) {
		this.threadid = threadid;
	}

	public String getThreadtitle() {
		return threadtitle;
	}

	public void setThreadtitle(String threadtitle) {
		this.threadtitle = threadtitle;
	}

	public String getForumid() {
		return forumid;
	}

	public void setForumid(String forumid) {
		this.forumid = forumid;
	}

	/**
	 * The name of the member who started the thread.
	 */
	public String getPostusername() {
		return postusername;
	}

	public void setPostusername(String postusername) {
		this.postusername = postusername;
	}

	public int getReplycount() {
		return replycount;
	}

	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}

	public boolean isSticky() {
		return sticky;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isApproved() {
		return approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	/**
	 * Whether the member has posted in the thread.
	 */
	public boolean isReplied() {
		return replied;
	}

	public void setReplied(boolean replied) {
		this.replied = replied;
	}

	/**
	 * Whether the thread has posts the member has not read.
	 */
	public boolean isNew() {
		return isnew;
	}

	public void setNew(boolean isnew) {
		this.isnew = isnew;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	/**
	 * Where the member stopped reading, "page-postid", kept on the device (see LastReadPostHelper);
	 * null when unknown.
	 */
	public String getLastReadPost() {
		return lastReadPost;
	}

	public void setLastReadPost(String lastReadPost) {
		this.lastReadPost = lastReadPost;
	}

	public boolean isCheckedForModerate() {
		return checkedForModerate;
	}

	public void setCheckedForModerate(boolean checkedForModerate) {
		this.checkedForModerate = checkedForModerate;
	}
}
