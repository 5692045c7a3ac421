/*
 * Plain mutable pair of a blog category's id and title, set and read through its accessors with no
 * checks.
 */
package com.ixvetec.model.beans;

/**
 * A category blog entries are filed under.
 */
public class BlogCategory {

	private String blogcategoryid;
	private String title;

	public String getBlogcategoryid() {
		return blogcategoryid;
	}

	public void setBlogcategoryid(String blogcategoryid) {
		this.blogcategoryid = blogcategoryid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
