/*
 * Copies the blogs of one page into a new list, so the caller may change it freely. Null content
 * gives an empty list instead of an error.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the entries out of one page of a blog list.
 */
public class BlogListExtractor implements ListExtractor<Blog, BlogListResponse> {

	@Override
	public List<Blog> getList(PaginableServerResponse<BlogListResponse> response) {
		BlogListResponse content = response.getResponseContent();
		return content != null ? new ArrayList<Blog>(content.getBlogs()) : new ArrayList<Blog>();
	}
}
