package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.model.helper.CommentsListExtractor;
import com.ixvetec.model.helper.GenericListExtractor;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The article requests against the stand-in's seed: three published articles, the oldest
 * ("Summer meetup in the park", by alice, in News, categories Events and Community) of two pages.
 */
public class CmsRequestsTest extends ForumTestCase {

	private static final String MEETUP = "Summer meetup in the park";

	private List<Article> frontpage() throws Exception {
		Result<PaginableServerResponse<CmsListResponse>> result = new Result<PaginableServerResponse<CmsListResponse>>();
		return new CmsListExtractor().getList(run(builder().buildCmsFrontpageRequest(result), result).value);
	}

	private String idOf(String title) throws Exception {
		for (Article article : frontpage()) {
			if (article.getTitle().equals(title)) {
				return article.getContentId();
			}
		}
		throw new AssertionError(title);
	}

	private Result<PaginableServerResponse<CmsViewResponse>> view(String contentId, int page) throws Exception {
		Result<PaginableServerResponse<CmsViewResponse>> result = new Result<PaginableServerResponse<CmsViewResponse>>();
		return run(builder().buildCmsViewServerRequest(result, contentId, page), result);
	}

	private Result<CmsViewResponse> edit(ArticlePublishOptions options) throws Exception {
		Result<CmsViewResponse> result = new Result<CmsViewResponse>();
		return run(builder().buildCmsEditServerRequest(result, options, null), result);
	}

	private ArticlePublishOptions meetupOptions() throws Exception {
		ArticlePublishOptions options = new ArticlePublishOptions();
		options.setContentId(idOf(MEETUP));
		options.setNodeId(view(options.getContentId(), 1).value.getResponseContent().getContent().getNodeId());
		return options;
	}

	@Test
	public void theFrontPageListsArticlesNewestFirst() throws Exception {
		List<Article> articles = frontpage();
		assertEquals(3, articles.size());
		assertEquals("Quoting other posts", articles.get(0).getTitle());
		assertEquals(MEETUP, articles.get(2).getTitle());
	}

	@Test
	public void popularArticlesComeByViews() throws Exception {
		Result<PaginableServerResponse<List<Article>>> result = new Result<PaginableServerResponse<List<Article>>>();
		run(builder().buildCmsPopularServerRequest(result), result);
		assertEquals("Writing a good thread title", new GenericListExtractor<Article>().getList(result.value).get(0).getTitle());
	}

	@Test
	public void aCategoryListsItsArticles() throws Exception {
		Result<List<CmsCategory>> categories = new Result<List<CmsCategory>>();
		run(builder().buildCmsCategoryListServerRequest(categories), categories);
		CmsCategory events = categories.value.get(0);
		assertEquals("Events", events.toString());
		Result<PaginableServerResponse<CmsListResponse>> result = new Result<PaginableServerResponse<CmsListResponse>>();
		run(builder().buildCmsListServerRequest(result, events), result);
		List<Article> articles = new CmsListExtractor().getList(result.value);
		assertEquals(1, articles.size());
		assertEquals(MEETUP, articles.get(0).getTitle());
	}

	@Test
	public void anArticleOpensOnItsSecondPage() throws Exception {
		CmsViewResponse response = view(idOf(MEETUP), 2).value.getResponseContent();
		assertEquals("Bring something to share; drinks are on the team.", response.getContent().getMessage());
		assertEquals(2, response.getArticlePages().size());
		assertTrue(response.getArticlePages().get(1).isSelected());
		assertTrue(response.isPublished());
	}

	@Test
	public void anUnknownArticleIsAnError() throws Exception {
		assertEquals("invalidid", view("99", 1).error.getCode());
	}

	@Test
	public void aCommentComesBackWithTheArticle() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		String id = idOf(MEETUP);
		String threadId = view(id, 1).value.getResponseContent().getThreadId();
		Result<Boolean> posted = new Result<Boolean>();
		run(builder().buildNewReplyPostReplyServerRequest(threadId, "", "Count me in, I bring lemonade.",
				ServicesManager.getAuthenticator().getUserId(), "0", null, null, posted), posted);
		assertEquals(Boolean.TRUE, posted.value);
		PaginableServerResponse<CmsViewResponse> page = view(id, 1).value;
		List<Comment> comments = new CommentsListExtractor<CmsViewResponse>().getList(page);
		assertEquals(1, comments.size());
		assertEquals("Count me in, I bring lemonade.", comments.get(0).getMessage());
		assertEquals(ForumServer.MEMBER_NAME, comments.get(0).getUsername());
		assertEquals(1, page.getResponseContent().getContent().getCommentsTotal());
	}

	@Test
	public void aNewArticleInASectionIsOnTheFrontPageUnlessUnpublished() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		Result<List<CmsSection>> sections = new Result<List<CmsSection>>();
		run(builder().buildCmsSectionListServerRequest(sections), sections);
		ArticlePublishOptions options = new ArticlePublishOptions();
		options.setSection(sections.value.get(1));
		options.setTitle("Picking a strong password");
		options.setMessage("Long, not reused, and kept in a password manager.");
		File file = File.createTempFile("tips", ".txt");
		Files.write(file.toPath(), "Use a manager.".getBytes());
		Result<CmsViewResponse> added = new Result<CmsViewResponse>();
		run(builder().buildCmsAddServerRequest(added, options, Arrays.asList(file.getPath())), added);
		assertEquals(added.value.getContentId(), frontpage().get(0).getContentId());
		assertEquals(file.getName(), added.value.getContent().getAttachments().get(0).getFilename());
		options.setTitle("A draft");
		options.setPublishMode(ArticlePublishOptions.PUBLISH_NEVER);
		Result<CmsViewResponse> draft = new Result<CmsViewResponse>();
		run(builder().buildCmsAddServerRequest(draft, options, null), draft);
		assertFalse(draft.value.isPublished());
		assertEquals(4, frontpage().size());
	}

	@Test
	public void theAuthorEditsTheirArticle() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		Result<ArticlePublishOptions> result = new Result<ArticlePublishOptions>();
		run(builder().buildCmsEditArticleGetOptionsServerRequest(result, meetupOptions()), result);
		ArticlePublishOptions options = result.value;
		assertEquals("News", options.getSection().toString());
		assertEquals(2, options.getCategories().size());
		assertEquals(ArticlePublishOptions.PUBLISH_NOW, options.getPublishMode());
		options.setTitle("Summer meetup moved to August");
		assertEquals("Summer meetup moved to August", edit(options).value.getContent().getTitle());
		assertEquals(2, view(options.getContentId(), 1).value.getResponseContent().getArticlePages().size());
	}

	@Test
	public void editingAnotherMembersArticleIsRefused() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ArticlePublishOptions options = meetupOptions();
		CmsSection section = new CmsSection();
		section.setId("1");
		options.setSection(section);
		options.setTitle("Taken over");
		options.setMessage("Not my article.");
		assertEquals("nopermission_loggedin", edit(options).error.getCode());
		assertEquals(MEETUP, frontpage().get(2).getTitle());
	}

	@Test
	public void searchFindsArticlesByTheirTextAndNothingAsAnEmptyPage() throws Exception {
		Result<PaginableServerResponse<List<Article>>> found = new Result<PaginableServerResponse<List<Article>>>();
		run(builder().buildSearchCmsCompleteServerRequest("fountain", found), found);
		List<Article> articles = new GenericListExtractor<Article>().getList(found.value);
		assertEquals(1, articles.size());
		assertEquals(MEETUP, articles.get(0).getTitle());
		Result<PaginableServerResponse<List<Article>>> none = new Result<PaginableServerResponse<List<Article>>>();
		run(builder().buildSearchCmsCompleteServerRequest("zebra", none), none);
		assertTrue(none.value.getResponseContent().isEmpty());
		assertEquals(1, none.value.getPageInfo().getTotalPages());
	}
}
