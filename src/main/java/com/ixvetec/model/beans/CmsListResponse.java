/*
 * Serializable wrapper around one page of articles; the list starts empty, not null, and the
 * setter keeps the caller's list itself instead of a copy.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of articles: the front page's or a category's.
 */
public class CmsListResponse implements Serializable {

	private static final long serialVersionUID = 1967354127753170262L;

	private List<Article> articles = new ArrayList<Article>();

	public List<Article> getArticles() {
		return articles;
	}

	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}
}
