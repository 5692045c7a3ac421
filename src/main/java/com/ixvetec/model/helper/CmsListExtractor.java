/*
 * Copies the articles of one page into a new list. Null content yields an empty list, so a page
 * the server answered without content still shows as empty.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the articles out of one page of the front page or of a category.
 */
public class CmsListExtractor implements ListExtractor<Article, CmsListResponse> {

	@Override
	public List<Article> getList(PaginableServerResponse<CmsListResponse> response) {
		CmsListResponse content = response.getResponseContent();
		return content != null ? new ArrayList<Article>(content.getArticles()) : new ArrayList<Article>();
	}
}
