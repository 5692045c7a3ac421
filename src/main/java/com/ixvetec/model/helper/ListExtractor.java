/*
 * E is the item type and T the answer content of one page; the paging code calls it on each page.
 */
package com.ixvetec.model.helper;

import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * Takes the list of items out of one page of an answer.
 */
public interface ListExtractor<E, T> {
	List<E> getList(PaginableServerResponse<T> response);
}
