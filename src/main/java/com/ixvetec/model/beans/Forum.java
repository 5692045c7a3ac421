/*
 * Serializable node of the forum tree: the constructor sets every field and only getters follow,
 * so the subforum list is handed in whole when the forum is built and nested Forum objects form
 * the tree.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A forum or a category of forums, with the forums below it.
 */
public class Forum implements Serializable {

	private static final long serialVersionUID = 4403571285542967306L;

	private String forumid;
	private String title;
	private String description;
	private boolean category;
	private boolean canmoderate;
	/**
	 * Kept exactly as the constructor got it, without a copy, so changes to that list show here
	 * and a null stays null.
	 */
	private List<Forum> subforums;

	public Forum(String forumid, String title, String description, boolean category, boolean canmoderate,
			List<Forum> subforums) {
		this.forumid = forumid;
		this.title = title;
		this.description = description;
		this.category = category;
		this.canmoderate = canmoderate;
		this.subforums = subforums;
	}

	public String getForumid() {
		return forumid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * A category only groups forums; it holds no threads.
	 */
	public boolean isCategory() {
		return category;
	}

	/**
	 * Whether the member may moderate the forum's threads and posts.
	 */
	public boolean canModerate() {
		return canmoderate;
	}

	/**
	 * The forums directly below this one.
	 */
	public List<Forum> getSubforums() {
		return subforums;
	}
}
