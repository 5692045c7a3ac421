/*
 * Wraps the page's list of rows, stored as passed in with no copy; the getter returns that same
 * list.
 */
package com.ixvetec.model.beans;

import java.util.List;

/**
 * One page of the messages of a private message folder.
 */
public class PrivateMessageListResponse {

	private List<PrivateMessageListItem> messages;

	public PrivateMessageListResponse(List<PrivateMessageListItem> messages) {
		this.messages = messages;
	}

	public List<PrivateMessageListItem> getMessages() {
		return messages;
	}
}
