/*
 * Paging position of one answer, fixed once built. PaginableServerRequest builds it from the page
 * fields of the answer, and ForumDisplayListExtractor reads the page number to find page 1.
 */
package com.ixvetec.server.requests;

import java.io.Serializable;

/**
 * Which page an answer holds, of how many, and how many items there are in all.
 */
public class PageInfo implements Serializable {

	private static final long serialVersionUID = -1620933473312358416L;

	/**
	 * Counted from 1, as the request asks for it.
	 */
	private int pageNumber;
	private int totalPages;
	private int totalItems;

	public PageInfo(int pageNumber, int totalPages, int totalItems) {
		this.pageNumber = pageNumber;
		this.totalPages = totalPages;
		this.totalItems = totalItems;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalItems() {
		return totalItems;
	}
}
