/*
 * Wraps one string of message ids from the server's answer, set once at construction and returned
 * unchanged by its getter.
 */
package com.ixvetec.model.beans;

/**
 * The answer to deleting or moving private messages. For a move it holds the messages to hand to
 * the move request, as the server wrote them.
 */
public class PrivateManagePMResponse {

	private String messageids;

	public PrivateManagePMResponse(String messageids) {
		this.messageids = messageids;
	}

	public String getMessageids() {
		return messageids;
	}
}
