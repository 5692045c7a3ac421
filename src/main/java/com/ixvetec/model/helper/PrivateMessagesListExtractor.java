/*
 * Returns the messages list of one folder page directly, with no copy and no null check on the
 * content.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * Takes the messages out of one page of a private message folder.
 */
public class PrivateMessagesListExtractor implements ListExtractor<PrivateMessageListItem, PrivateMessageListResponse> {

	@Override
	public List<PrivateMessageListItem> getList(PaginableServerResponse<PrivateMessageListResponse> response) {
		return response.getResponseContent().getMessages();
	}
}
