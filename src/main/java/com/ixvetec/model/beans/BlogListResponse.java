/*
 * Pairs a page of blog entries with an optional blog header; the entry list starts empty, not
 * null, and its setter keeps the caller's list itself rather than copying it.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of blog entries; a member's blog also carries its header.
 */
public class BlogListResponse {

	private BlogHeader blogHeader;
	private List<Blog> blogs = new ArrayList<Blog>();

	/**
	 * The header of the member's blog, or null when the list is not one member's.
	 */
	public BlogHeader getBlogHeader() {
		return blogHeader;
	}

	public void setBlogHeader(BlogHeader blogHeader) {
		this.blogHeader = blogHeader;
	}

	public List<Blog> getBlogs() {
		return blogs;
	}

	public void setBlogs(List<Blog> blogs) {
		this.blogs = blogs;
	}
}
