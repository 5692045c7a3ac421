/*
 * Pairs one blog entry with its blog's header on top of the comment data inherited from
 * ResponseWithComments, and takes the content id from the entry rather than storing it.
 */
package com.ixvetec.model.beans;

/**
 * One blog entry with its blog's header and one page of its comments.
 */
public class BlogBlogResponse extends ResponseWithComments {

	private static final long serialVersionUID = 2851870641374528416L;

	private Blog blog;
	private BlogHeader blogHeader;

	public Blog getBlog() {
		return blog;
	}

	public void setBlog(Blog blog) {
		this.blog = blog;
	}

	public BlogHeader getBlogHeader() {
		return blogHeader;
	}

	public void setBlogHeader(BlogHeader blogHeader) {
		this.blogHeader = blogHeader;
	}

	/**
	 * The id the entry's comments and its link go by: the entry's own id, which is all a response
	 * made from a home-feed item holds.
	 */
	public String getContentId() {
		// Returns null until setBlog has run, so callers must allow for a missing id.
		return blog != null ? blog.getBlogid() : null;
	}
}
