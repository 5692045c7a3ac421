/*
 * Subscribes to a thread through the forum action request with no success code, so only an answer
 * without an error code counts as done.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.server.requests.ServerRequestParams;

/**
 * Subscribes the member to a thread.
 */
public class DoAddSubscriptionServerRequest extends ForumActionServerRequest {

	public DoAddSubscriptionServerRequest() {
		super("subscription_doaddsubscription", null);
	}

	/**
	 * @param forumId - the thread's forum, or null
	 */
	public static ServerRequestParams createSubscriptionRequestParams(String forumId, String threadId) {
		// A null forumId is dropped by createActionRequestParams, so then only threadid is sent.
		return createActionRequestParams("forumid", forumId, "threadid", threadId);
	}
}
