package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.beans.BlogPostEditBlogResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.helper.BlogListExtractor;
import com.ixvetec.model.helper.CommentsListExtractor;
import com.ixvetec.model.helper.GenericListExtractor;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.HashInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BlogsRequestsTest extends ForumTestCase {

	private PaginableServerResponse<BlogListResponse> list(String type, String categoryId, String userId)
			throws Exception {
		Result<PaginableServerResponse<BlogListResponse>> result = new Result<PaginableServerResponse<BlogListResponse>>();
		run(builder().buildBlogListServerRequest(result, type, categoryId, userId), result);
		return result.value;
	}

	private List<Blog> entries(String type, String categoryId, String userId) throws Exception {
		return new BlogListExtractor().getList(list(type, categoryId, userId));
	}

	private String idOf(String title) throws Exception {
		for (Blog blog : entries("recent", null, null)) {
			if (blog.getTitle().equals(title)) {
				return blog.getBlogid();
			}
		}
		throw new AssertionError(title);
	}

	private BlogBlogResponse open(String blogId) throws Exception {
		Result<PaginableServerResponse<BlogBlogResponse>> result = new Result<PaginableServerResponse<BlogBlogResponse>>();
		run(builder().buildBlogBlogServerRequest(result, blogId), result);
		return result.value.getResponseContent();
	}

	private Result<Boolean> update(String blogId, String title) throws Exception {
		Result<Boolean> result = new Result<Boolean>();
		return run(builder().buildBlogPostUpdateBlogServerRequest(title, "New text of the entry.", blogId, result),
				result);
	}

	@Test
	public void recentEntriesComeNewestFirst() throws Exception {
		PaginableServerResponse<BlogListResponse> page = list("recent", null, null);
		List<Blog> blogs = new BlogListExtractor().getList(page);
		assertEquals(3, blogs.size());
		assertEquals("How we keep the forum tidy", blogs.get(0).getTitle());
		assertEquals(1, page.getPageInfo().getTotalPages());
	}

	@Test
	public void aMembersBlogHasItsHeaderAndOnlyTheirEntries() throws Exception {
		PaginableServerResponse<BlogListResponse> page = list(null, null, "1");
		assertEquals("1", page.getResponseContent().getBlogHeader().getUserid());
		assertEquals("alice's blog", page.getResponseContent().getBlogHeader().getTitle());
		List<Blog> blogs = new BlogListExtractor().getList(page);
		assertEquals(2, blogs.size());
		for (Blog blog : blogs) {
			assertEquals(ForumServer.MODERATOR_NAME, blog.getPostedby_username());
		}
	}

	@Test
	public void aCategoryListsItsEntries() throws Exception {
		Result<List<BlogCategory>> categories = new Result<List<BlogCategory>>();
		run(builder().buildBlogCategoryListServerRequest(categories, null), categories);
		BlogCategory cooking = categories.value.get(1);
		assertEquals("Cooking", cooking.getTitle());
		List<Blog> blogs = entries(null, cooking.getBlogcategoryid(), null);
		assertEquals(1, blogs.size());
		assertEquals("Winter soup", blogs.get(0).getTitle());
	}

	@Test
	public void anEntryComesWithItsHeaderAttachmentAndCommentsNewestFirst() throws Exception {
		String id = idOf("Winter soup");
		BlogBlogResponse response = open(id);
		assertEquals(id, response.getContentId());
		assertEquals("1", response.getBlogHeader().getUserid());
		assertTrue(response.getBlog().hasAttachments());
		assertTrue(response.getBlog().canPostcomment());
		assertEquals("Glad you liked it!", response.getComments().get(0).getMessage());
	}

	@Test
	public void aCommentShowsFirstOnTheEntrysCommentPage() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		String id = idOf("How we keep the forum tidy");
		Result<HashInfo> limits = new Result<HashInfo>();
		run(builder().buildBlogPostCommentServerRequest(limits, id), limits);
		assertTrue(limits.value.getPostMinChars() > 0);
		Result<Boolean> posted = new Result<Boolean>();
		run(builder().buildBlogPostPostCommentsServerRequest("Thanks for the notes.", id, posted), posted);
		assertEquals(Boolean.TRUE, posted.value);
		Result<PaginableServerResponse<BlogBlogResponse>> page = new Result<PaginableServerResponse<BlogBlogResponse>>();
		run(builder().buildBlogBlogServerRequest(page, id), page);
		List<Comment> comments = new CommentsListExtractor<BlogBlogResponse>().getList(page.value);
		assertEquals("Thanks for the notes.", comments.get(0).getMessage());
		assertEquals(ForumServer.MEMBER_NAME, comments.get(0).getUsername());
	}

	@Test
	public void theAuthorEditsTheirEntry() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		String id = idOf("Winter soup");
		Result<BlogPostEditBlogResponse> limits = new Result<BlogPostEditBlogResponse>();
		run(builder().buildBlogPostEditBlogServerRequest(limits, id), limits);
		assertTrue(limits.value.getMaxTitleLength() > 0);
		assertEquals(Boolean.TRUE, update(id, "Spring soup").value);
		Blog blog = open(id).getBlog();
		assertEquals("Spring soup", blog.getTitle());
		assertEquals("New text of the entry.", blog.getMessage());
	}

	@Test
	public void editingAnotherMembersEntryIsRefused() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		String id = idOf("Winter soup");
		assertEquals("nopermission_loggedin", update(id, "Taken over").error.getCode());
		assertEquals("Winter soup", open(id).getBlog().getTitle());
	}

	@Test
	public void aNewEntryNeedsAMemberAndComesFirstInRecentAndItsCategory() throws Exception {
		Result<Boolean> guest = new Result<Boolean>();
		run(builder().buildBlogPostNewBlogServerRequest("Hello", "My first entry.", null, guest), guest);
		assertEquals("nopermission_loggedout", guest.error.getCode());
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		Result<Boolean> posted = new Result<Boolean>();
		run(builder().buildBlogPostNewBlogServerRequest("Hello", "My first entry.", Arrays.asList("1"), posted),
				posted);
		assertEquals(Boolean.TRUE, posted.value);
		assertEquals("Hello", entries("recent", null, null).get(0).getTitle());
		assertEquals("Hello", entries(null, "1", null).get(0).getTitle());
	}

	@Test
	public void searchFindsEntriesByTheirText() throws Exception {
		Result<PaginableServerResponse<List<Blog>>> found = new Result<PaginableServerResponse<List<Blog>>>();
		run(builder().buildSearchBlogCompleteServerRequest("mill", found), found);
		List<Blog> blogs = new GenericListExtractor<Blog>().getList(found.value);
		assertEquals(1, blogs.size());
		assertEquals("A walk by the river", blogs.get(0).getTitle());
	}
}
