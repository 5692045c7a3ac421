/*
 * Works for any answer type that carries comments, given through the type parameter. It copies the
 * comments into a new list, and null content gives an empty list.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.ResponseWithComments;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the comments out of one page of an entry, article or picture.
 */
public class CommentsListExtractor<T extends ResponseWithComments> implements ListExtractor<Comment, T> {

	@Override
	public List<Comment> getList(PaginableServerResponse<T> response) {
		T content = response.getResponseContent();
		return content != null ? new ArrayList<Comment>(content.getComments()) : new ArrayList<Comment>();
	}
}
