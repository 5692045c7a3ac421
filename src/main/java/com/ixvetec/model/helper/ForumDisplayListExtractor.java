/*
 * Flattens one page of a forum into a list of mixed rows: the Forum, then a List of subforums,
 * then the Threads. Whoever renders the list must tell the rows apart by their type.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.server.requests.PageInfo;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the rows out of one page of a forum. The first page starts with the forum itself (its
 * title row; the thread rows take their parent forum from it) and, when it has any, the list of
 * its subforums as one item; every page then holds its threads.
 */
public class ForumDisplayListExtractor implements ListExtractor<Object, ForumDisplayResponse> {

	@Override
	public List<Object> getList(PaginableServerResponse<ForumDisplayResponse> response) {
		ForumDisplayResponse forumDisplay = response.getResponseContent();
		PageInfo pageInfo = response.getPageInfo();
		List<Object> items = new ArrayList<Object>();
		// A missing page info counts as page 1. On page 2 only the threads are added, so the forum
		// header appears once however many pages are loaded.
		if (pageInfo == null || pageInfo.getPageNumber() == 1) {
			items.add(forumDisplay.getForum());
			List<Forum> subforums = forumDisplay.getSubforums();
			if (subforums != null && !subforums.isEmpty()) {
				// The subforums go in as one copied list, a single row, and only when there is at
				// least one.
				items.add(new ArrayList<Forum>(subforums));
			}
		}
		items.addAll(forumDisplay.getThreads());
		return items;
	}
}
