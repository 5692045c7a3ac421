/*
 * Copies the posts of one thread page into a new list. The content must be present, since this
 * extractor does not check it for null.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the posts out of one page of a thread.
 */
public class ShowThreadListExtractor implements ListExtractor<Post, ShowThreadResponse> {

	@Override
	public List<Post> getList(PaginableServerResponse<ShowThreadResponse> response) {
		return new ArrayList<Post>(response.getResponseContent().getPosts());
	}
}
