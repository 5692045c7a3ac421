/*
 * Wraps the list of Friend entries, stored as given; the getter returns that same list.
 */
package com.ixvetec.model.beans;

import java.util.List;

/**
 * The member's buddy list.
 */
public class ProfileBuddylistResponse {

	private List<Friend> buddylist;

	public ProfileBuddylistResponse(List<Friend> buddylist) {
		this.buddylist = buddylist;
	}

	public List<Friend> getBuddylist() {
		return buddylist;
	}
}
