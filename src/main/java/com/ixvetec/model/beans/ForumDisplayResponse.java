/*
 * Serializable bundle built in one constructor call from a forum, its direct subforums and a page
 * of threads; every field is set only there and the getters return the same objects, not copies.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a forum: the forum, the forums directly below it and a page of its threads.
 */
public class ForumDisplayResponse implements Serializable {

	private static final long serialVersionUID = -1693440211850718246L;

	private Forum forum;
	private List<Forum> subforums;
	private List<Thread> threads;

	public ForumDisplayResponse(Forum forum, List<Forum> subforums, List<Thread> threads) {
		this.forum = forum;
		this.subforums = subforums;
		this.threads = threads;
	}

	public Forum getForum() {
		return forum;
	}

	public List<Forum> getSubforums() {
		return subforums;
	}

	public List<Thread> getThreads() {
		return threads;
	}
}
