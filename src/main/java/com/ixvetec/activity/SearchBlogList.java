/*
 * Blog search screen: it plugs a BlogListAdapter, the blog title and the blog search request into
 * SearchContentList, which runs the search and paging. It also reports resume and pause to Umeng's
 * MobclickAgent analytics.
 */
package com.ixvetec.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

public class SearchBlogList extends SearchContentList<Blog> implements View.OnClickListener {

	@Override
	protected UpdatableArrayAdapter<Blog> getListAdapter(
			DownloadImageListener avatarDownloadImageListener,
			DownloadImageListener attachDownloadImageListener) {
		// Blogs use both the avatar and the attachment image listeners.
		return new BlogListAdapter(this, avatarDownloadImageListener, attachDownloadImageListener);
	}

	@Override
	protected CharSequence getSearchTitle() {
		return getString(R.string.blogs_search_title_text);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected SearchCompleteServerRequest<List<Blog>> getServerRequest(
			String searchQuery) {
		// Bound to the shared searchRequestlistener, so results, errors and cancels come back
		// through the base class's callbacks.
		return ServicesManager.getServerRequestBuilder().buildSearchBlogCompleteServerRequest(searchQuery, searchRequestlistener);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
