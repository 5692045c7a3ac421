/*
 * Pairs the parsed content of one page with its PageInfo; the list extractors take the items out
 * of the content. Both parts are fixed once built and may be null.
 */
package com.ixvetec.server.requests;

import java.io.Serializable;

/**
 * The content of one page and where that page stands.
 */
public class PaginableServerResponse<T> implements Serializable {

	private static final long serialVersionUID = 6385524466152290342L;

	private T responseContent;
	private PageInfo pageInfo;

	public PaginableServerResponse(T responseContent, PageInfo pageInfo) {
		this.responseContent = responseContent;
		this.pageInfo = pageInfo;
	}

	public T getResponseContent() {
		return responseContent;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}
}
