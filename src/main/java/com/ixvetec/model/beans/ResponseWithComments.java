/*
 * Base for answers that carry comments. Subclasses inherit the list and its helpers, and factories
 * fill the list through setComments.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An answer that carries one page of comments: a blog entry's, an article's or a picture's.
 */
public abstract class ResponseWithComments implements Serializable {

	private static final long serialVersionUID = -8230717021786012519L;

	/**
	 * Starts empty, so hasComments answers false before any setComments call. A list passed in
	 * later must not be null, because hasComments calls isEmpty on it.
	 */
	private List<Comment> comments = new ArrayList<Comment>();

	public boolean hasComments() {
		return !comments.isEmpty();
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
