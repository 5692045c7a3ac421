package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.server.requests.PageInfo;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.List;

import org.junit.Test;

/**
 * The rules of the forum requests that no screen test shows, against the stand-in's seed: forum 2
 * holds thread 1, whose six posts (1-6) are written by alice and bob in turn, five a page.
 */
public class ForumsRequestsTest extends ForumTestCase {

	@Test
	public void pageAfterTheLastIsTheLastPage() throws Exception {
		Result<PaginableServerResponse<ShowThreadResponse>> result = new Result<PaginableServerResponse<ShowThreadResponse>>();
		builder().buildShowThreadServerRequest("1", null).asyncExecuteForPage(9, result);
		assertNull(result.await().error);
		PageInfo pageInfo = result.value.getPageInfo();
		List<Post> posts = result.value.getResponseContent().getPosts();
		assertEquals(2, pageInfo.getPageNumber());
		assertEquals(2, pageInfo.getTotalPages());
		assertEquals("6", posts.get(0).getPostid());
	}

	@Test
	public void membersEditOnlyTheirOwnPosts() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		Result<Boolean> other = new Result<Boolean>();
		run(builder().buildEditPostCompleteServerRequest("2", "1", "", "Not my post at all", null, other), other);
		assertEquals("nopermission_loggedin", other.error.getCode());
	}

	@Test
	public void guestsCannotReply() throws Exception {
		Result<Boolean> guest = new Result<Boolean>();
		run(builder().buildNewReplyPostReplyServerRequest("1", "", "A comment", "0", "0", null, null, guest), guest);
		assertEquals("nopermission_loggedout", guest.error.getCode());
	}
}
