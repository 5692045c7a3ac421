/*
 * Wraps the member's notifications. The constructor keeps the given list itself without copying
 * it, and the getter returns that same list.
 */
package com.ixvetec.model.beans;

import java.util.List;

/**
 * The forum's answer about the member, which carries the member's notifications.
 */
public class ApiForumResponse {

	private List<Notification> notifications;

	public ApiForumResponse(List<Notification> notifications) {
		this.notifications = notifications;
	}

	public List<Notification> getNotifications() {
		return notifications;
	}
}
