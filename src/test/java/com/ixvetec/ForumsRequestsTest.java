package com.ixvetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PageInfo;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The forum requests against the stand-in's seed: forum 2 holds thread 1, whose six posts (1-6) are
 * written by alice and bob in turn, five a page.
 */
public class ForumsRequestsTest extends ForumTestCase {

	private PageInfo pageInfo;

	private void loginBob() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
	}

	private void loginAlice() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
	}

	/**
	 * Runs the request and fails on an error.
	 */
	private <T> T ok(IServerRequest<?> request, Result<T> result) throws Exception {
		run(request, result);
		assertNull(String.valueOf(result.error), result.error);
		return result.value;
	}

	private ShowThreadResponse showThread(String threadId, int page) throws Exception {
		Result<PaginableServerResponse<ShowThreadResponse>> result = new Result<PaginableServerResponse<ShowThreadResponse>>();
		builder().buildShowThreadServerRequest(threadId, null).asyncExecuteForPage(page, result);
		assertNull(result.await().error);
		pageInfo = result.value.getPageInfo();
		return result.value.getResponseContent();
	}

	private ForumDisplayResponse forumDisplay(String forumId) throws Exception {
		Result<PaginableServerResponse<ForumDisplayResponse>> result = new Result<PaginableServerResponse<ForumDisplayResponse>>();
		return ok(builder().buildForumDisplayServerRequest(forumId, result), result).getResponseContent();
	}

	@Test
	public void forumListHasTheCategoryWithItsSubforums() throws Exception {
		Result<List<Forum>> result = new Result<List<Forum>>();
		List<Forum> forums = ok(builder().buildForumListServerRequest(result), result);
		assertEquals(1, forums.size());
		assertTrue(forums.get(0).isCategory());
		assertEquals("Help and questions", forums.get(0).getSubforums().get(1).getTitle());
		assertFalse(forums.get(0).canModerate());
		loginAlice();
		assertTrue(forumDisplay("2").getForum().canModerate());
	}

	@Test
	public void secondPageOfAThreadHoldsItsLastPost() throws Exception {
		List<Post> posts = showThread("1", 2).getPosts();
		assertEquals(2, pageInfo.getPageNumber());
		assertEquals(2, pageInfo.getTotalPages());
		assertEquals(1, posts.size());
		assertEquals("6", posts.get(0).getPostid());
		showThread("1", 9);
		assertEquals(2, pageInfo.getPageNumber());
	}

	@Test
	public void newThreadIsListedFirstInItsForum() throws Exception {
		loginBob();
		Result<Boolean> result = new Result<Boolean>();
		ok(builder().buildNewThreadCompleteServerRequest(result, "3", null, "How do I print a thread?",
				"Printing", "print,help", Collections.<String>emptyList()), result);
		Thread thread = forumDisplay("3").getThreads().get(0);
		assertEquals("Printing", thread.getThreadtitle());
		assertEquals(ForumServer.MEMBER_NAME, thread.getPostusername());
	}

	@Test
	public void newThreadErrorsCarryTheMinimums() throws Exception {
		loginBob();
		Result<Boolean> result = new Result<Boolean>();
		run(builder().buildNewThreadCompleteServerRequest(result, "3", null, "A long enough text", "", "ab",
				Collections.<String>emptyList()), result);
		assertEquals("nosubject", result.error.getCode());
		assertEquals("3", result.error.getErrors().get("tag_too_short_min_x"));
	}

	@Test
	public void replyWithAnImageIsTheLastPost() throws Exception {
		loginBob();
		File image = File.createTempFile("photo", ".png");
		byte[] bytes = { 1, 2, 3, 4 };
		Files.write(image.toPath(), bytes);
		Result<Boolean> result = new Result<Boolean>();
		ok(builder().buildNewReplyCompleteServerRequest(result, "1", null, "Here is my photo", "", true,
				new ArrayList<String>(Arrays.asList(image.getPath()))), result);
		List<Post> posts = showThread("1", 2).getPosts();
		Post reply = posts.get(posts.size() - 1);
		assertEquals("Here is my photo", reply.getMessage_bbcode());
		assertTrue(showThread("1", 1).getThread().isSubscribed());
		InputStream in = new URL(reply.getAllImageAttachments().get(0).getUrl()).openStream();
		assertArrayEquals(bytes, in.readAllBytes());
		in.close();
	}

	@Test
	public void membersEditOnlyTheirOwnPosts() throws Exception {
		loginBob();
		Result<Boolean> result = new Result<Boolean>();
		ok(builder().buildEditPostCompleteServerRequest("2", "2", "", "Thanks, happy to be here.", null, result),
				result);
		Post post = showThread("1", 1).getPosts().get(1);
		assertEquals("Thanks, happy to be here.", post.getMessage_bbcode());
		assertTrue(post.canEdit());
		Result<Boolean> other = new Result<Boolean>();
		run(builder().buildEditPostCompleteServerRequest("2", "1", "", "Not my post at all", null, other), other);
		assertEquals("nopermission_loggedin", other.error.getCode());
	}

	@Test
	public void guestsCannotReplyAndShortRepliesAreTooShort() throws Exception {
		Result<Boolean> guest = new Result<Boolean>();
		run(builder().buildNewReplyPostReplyServerRequest("1", "", "A comment", "0", "0", null, null, guest), guest);
		assertEquals("nopermission_loggedout", guest.error.getCode());
		loginBob();
		Result<Boolean> result = new Result<Boolean>();
		run(builder().buildNewReplyCompleteServerRequest(result, "1", null, "Ok", "", false,
				Collections.<String>emptyList()), result);
		assertEquals("tooshort", result.error.getCode());
		assertEquals("5", result.error.getErrors().get("tooshort"));
	}

	@Test
	public void subscriptionShowsInTheThreadUntilRemoved() throws Exception {
		loginBob();
		Result<Boolean> add = new Result<Boolean>();
		ok(builder().buildDoAddSubscriptionServerRequest(null, "1", add), add);
		assertTrue(showThread("1", 1).getThread().isSubscribed());
		Result<Boolean> remove = new Result<Boolean>();
		ok(builder().buildRemoveSubscriptionServerRequest(null, "1", remove), remove);
		assertFalse(showThread("1", 1).getThread().isSubscribed());
	}

	@Test
	public void moderatorDeletesAndUndeletesAPost() throws Exception {
		loginAlice();
		Result<Boolean> delete = new Result<Boolean>();
		ok(builder().buildInlinemodDoDeletePostServerRequest(Arrays.asList("2"), delete), delete);
		assertTrue(showThread("1", 1).getPosts().get(1).isDeleted());
		Result<Boolean> undelete = new Result<Boolean>();
		ok(builder().buildInlinemodUndeletePostServerRequest(Arrays.asList("2"), undelete), undelete);
		assertFalse(showThread("1", 1).getPosts().get(1).isDeleted());
	}

	@Test
	public void movedPostsMakeANewThreadInTheOtherForum() throws Exception {
		loginAlice();
		Result<Boolean> result = new Result<Boolean>();
		ok(builder().buildInlinemodDoMovePostServerRequest(Arrays.asList("5", "6"), "3", "Avatars and photos",
				result), result);
		Thread moved = forumDisplay("3").getThreads().get(0);
		assertEquals("Avatars and photos", moved.getThreadtitle());
		assertEquals(1, moved.getReplycount());
		showThread("1", 1);
		assertEquals(4, pageInfo.getTotalItems());
	}

	@Test
	public void memberReportsAPost() throws Exception {
		loginBob();
		Result<Boolean> result = new Result<Boolean>();
		ok(builder().buildReportSendemailServerRequest("1", "", result), result);
	}

	@Test
	public void searchFindsThreadsAndPostsOfAThread() throws Exception {
		Result<PaginableServerResponse<List<Thread>>> threads = new Result<PaginableServerResponse<List<Thread>>>();
		assertEquals("Welcome to the forum", ok(builder().buildSearchThreadCompleteServerRequest("avatar", threads),
				threads).getResponseContent().get(0).getThreadtitle());
		Result<PaginableServerResponse<List<Post>>> posts = new Result<PaginableServerResponse<List<Post>>>();
		List<Post> found = ok(builder().buildSearchPostCompleteServerRequest("1", "avatar", posts), posts)
				.getResponseContent();
		assertEquals(1, found.size());
		assertEquals("4", found.get(0).getPostid());
	}
}
