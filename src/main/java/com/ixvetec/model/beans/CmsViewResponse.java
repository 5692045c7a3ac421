/*
 * Adds an article's content and thread ids, its published flag, the page being shown and its page
 * list to the comment data inherited from ResponseWithComments. The page list starts empty and is
 * copied when set, so sorting it in place never touches the caller's list.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an article, the list of its pages, and one page of its comments, which are the
 * replies of the article's forum thread.
 */
public class CmsViewResponse extends ResponseWithComments {

	private static final long serialVersionUID = -6158290474615733079L;

	private String contentid;
	private String threadid;
	private boolean published;
	private Article content;
	private ArrayList<ArticlePageInfo> articlePages = new ArrayList<ArticlePageInfo>();

	public String getContentId() {
		return contentid;
	}

	public void setContentId(String contentid) {
		this.contentid = contentid;
	}

	/**
	 * The thread comments are posted to, or null when there is none.
	 */
	public String getThreadId() {
		return threadid;
	}

	public void setThreadId(String threadid) {
		this.threadid = threadid;
	}

	public boolean isPublished() {
		return published;
	}

	public void setPublished(boolean published) {
		this.published = published;
	}

	public Article getContent() {
		return content;
	}

	public void setContent(Article content) {
		this.content = content;
	}

	/**
	 * The article's pages; the list may be sorted in place.
	 */
	public List<ArticlePageInfo> getArticlePages() {
		// Returns the live internal list, so sorting or editing it changes this response.
		return articlePages;
	}

	public void setArticlePages(List<ArticlePageInfo> articlePages) {
		// Copies the given list into a new ArrayList; a null argument throws NullPointerException.
		this.articlePages = new ArrayList<ArticlePageInfo>(articlePages);
	}
}
