/*
 * Hands back the friends list of a profile page as MemberResponseFactory built it, empty when the
 * friends block was missing.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * Takes the friends out of a page of a profile's friends tab.
 */
public class FriendListExtractor implements ListExtractor<Friend, MemberResponse> {

	@Override
	public List<Friend> getList(PaginableServerResponse<MemberResponse> response) {
		return response.getResponseContent().getFriends();
	}
}
