/*
 * Sends the subscription_removesubscription method as a forum action with a null success code; its
 * result is a Boolean.
 */
package com.ixvetec.server.requests.apimethods;

/**
 * Ends the member's subscription to a thread; its parameters are those of
 * DoAddSubscriptionServerRequest.
 */
public class RemoveSubscriptionServerRequest extends ForumActionServerRequest {

	public RemoveSubscriptionServerRequest() {
		super("subscription_removesubscription", null);
	}
}
