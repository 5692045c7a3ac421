/*
 * Specializes the generic comment list for CMS articles, tied to the CMS tab. It requests page 1
 * of the article the list was built for, opens the comment form on the article's thread, and
 * allows commenting only once a response is loaded and its article has comments enabled.
 */
package com.ixvetec.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class CmsCommentList extends CommentList<CmsViewResponse> {
	private final static Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

    @Override
	public Class<? extends Activity> getMenuEntryClass(){
		return MAIN_MENU_ENTRY_CLASS;
	}

	@Override
	protected PaginableServerRequest<CmsViewResponse> getServerRequest(IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> serverRequestListener, CmsViewResponse response) {
		// Always requests page 1, taking the content id from the response the list was built for.
		return ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(serverRequestListener, response.getContentId(), 1);
	}

	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
	}

	@Override
	protected void onNewComment(CmsViewResponse response) {
		// With no thread id there is nothing to post to, so a new-comment request does nothing.
		if (response.getThreadId() != null) {
			NavigationActivityHelper.startCommentPublish(this, response.getThreadId(), "INTENT_EXTRA_ARTICLE_DATA");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean canComment() {
		// Reads the response field inherited from CommentList; commenting stays off until a
		// response is loaded and its article enables comments.
		return response != null &&  response.getContent().isCommentsEnabled();
	}
}
