/*
 * Lets a paged request whose answer is already a list reuse the paging code. The list is copied,
 * and null content gives an empty list.
 */
package com.ixvetec.model.helper;

import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * For answers whose content is the list itself.
 */
public class GenericListExtractor<T> implements ListExtractor<T, List<T>> {

	@Override
	public List<T> getList(PaginableServerResponse<List<T>> response) {
		List<T> content = response.getResponseContent();
		return content != null ? new ArrayList<T>(content) : new ArrayList<T>();
	}
}
