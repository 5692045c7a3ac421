/*
 * Returns the visitor messages of one profile page, empty when that tab's block was missing from
 * the answer.
 */
package com.ixvetec.model.helper;

import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

/**
 * Takes the messages out of a page of a profile's visitor messages tab.
 */
public class VisitorMessageListExtractor implements ListExtractor<VisitorMessage, MemberResponse> {

	@Override
	public List<VisitorMessage> getList(PaginableServerResponse<MemberResponse> response) {
		return response.getResponseContent().getVisitorMessages();
	}
}
