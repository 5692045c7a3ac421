package com.ixvetec;

import static org.junit.Assert.assertEquals;

import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import org.junit.Test;

/**
 * The rules of the stand-in that the blog screens rely on but never reach themselves.
 */
public class BlogsRequestsTest extends ForumTestCase {

	@Test
	public void editingAnotherMembersEntryIsRefused() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		Result<Boolean> update = new Result<Boolean>();
		run(builder().buildBlogPostUpdateBlogServerRequest("Taken over", "New text of the entry.", "2", update), update);
		assertEquals("nopermission_loggedin", update.error.getCode());
		Result<PaginableServerResponse<BlogBlogResponse>> entry = new Result<PaginableServerResponse<BlogBlogResponse>>();
		run(builder().buildBlogBlogServerRequest(entry, "2"), entry);
		assertEquals("Winter soup", entry.value.getResponseContent().getBlog().getTitle());
	}

	@Test
	public void aGuestCannotWriteAnEntry() throws Exception {
		Result<Boolean> guest = new Result<Boolean>();
		run(builder().buildBlogPostNewBlogServerRequest("Hello", "My first entry.", null, guest), guest);
		assertEquals("nopermission_loggedout", guest.error.getCode());
	}
}
