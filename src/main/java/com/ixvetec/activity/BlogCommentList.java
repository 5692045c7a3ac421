/*
 * Lists the comments of one blog entry through the generic CommentList. It supplies the request
 * that loads the entry by its content id, the screen for writing a new comment, and whether
 * commenting is allowed, and reports pause and resume to the analytics agent.
 */
package com.ixvetec.activity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.model.beans.BlogBlogResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

public class BlogCommentList extends CommentList<BlogBlogResponse> {
	/**
	 * Extra key handed to the comment publish screen together with the entry's content id.
	 */
	public static final String INTENT_EXTRA_BLOG_DATA = "INTENT_EXTRA_BLOG_DATA";

    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;

    @Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}
    
    @Override
    protected PaginableServerRequest<BlogBlogResponse> getServerRequest(IServerRequest.ServerRequestListener<PaginableServerResponse<BlogBlogResponse>> detailServerRequestListener, BlogBlogResponse response) {
        return ServicesManager.getServerRequestBuilder().buildBlogBlogServerRequest(detailServerRequestListener, response.getContentId());
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(BlogCommentList.this);
    }

    @Override
    protected void onNewComment(BlogBlogResponse response) {
    	NavigationActivityHelper.startCommentPublish(BlogCommentList.this, response.getContentId(), INTENT_EXTRA_BLOG_DATA);
	}

    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(BlogCommentList.this);
    }

	@Override
	protected boolean canComment() {
        // False until the entry response has loaded; after that, the blog's own canPostcomment
        // setting decides.
        return response != null && response.getBlog().canPostcomment();
	}

}
