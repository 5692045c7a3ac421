package com.ixvetec;

import static org.junit.Assert.assertEquals;

import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

import org.junit.Test;

/**
 * The article requests' error paths the screens rely on, against the stand-in's seed article 1
 * ("Summer meetup in the park", by alice). CmsTest runs the jobs themselves.
 */
public class CmsRequestsTest extends ForumTestCase {

	@Test
	public void anUnknownArticleIsAnError() throws Exception {
		Result<PaginableServerResponse<CmsViewResponse>> result = new Result<PaginableServerResponse<CmsViewResponse>>();
		assertEquals("invalidid", run(builder().buildCmsViewServerRequest(result, "99", 1), result).error.getCode());
	}

	@Test
	public void editingAnotherMembersArticleIsRefused() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ArticlePublishOptions options = new ArticlePublishOptions();
		options.setContentId("1");
		options.setNodeId("1");
		CmsSection section = new CmsSection();
		section.setId("1");
		options.setSection(section);
		options.setTitle("Taken over");
		options.setMessage("Not my article.");
		Result<CmsViewResponse> result = new Result<CmsViewResponse>();
		assertEquals("nopermission_loggedin", run(builder().buildCmsEditServerRequest(result, options, null), result).error.getCode());
		Result<PaginableServerResponse<CmsViewResponse>> view = new Result<PaginableServerResponse<CmsViewResponse>>();
		assertEquals("Summer meetup in the park", run(builder().buildCmsViewServerRequest(view, "1", 1), view)
				.value.getResponseContent().getContent().getTitle());
	}
}
