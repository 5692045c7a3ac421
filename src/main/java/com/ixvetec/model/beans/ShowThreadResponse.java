/*
 * Pairs one thread with its posts for a page; both are fixed at construction.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a thread: the thread and its posts on that page, oldest first.
 */
public class ShowThreadResponse implements Serializable {

	private static final long serialVersionUID = 1254496785132679520L;

	/**
	 * Thread here is this package's bean, which takes precedence over java.lang.Thread for
	 * unqualified use inside the package.
	 */
	private Thread thread;
	private List<Post> posts;

	public ShowThreadResponse(Thread thread, List<Post> posts) {
		this.thread = thread;
		this.posts = posts;
	}

	public Thread getThread() {
		return thread;
	}

	public List<Post> getPosts() {
		return posts;
	}
}
