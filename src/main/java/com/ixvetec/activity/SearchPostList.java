/*
 * Post search screen that can be limited to one thread. The thread is read from an intent extra,
 * sets the title and is passed to both the row adapter and the search request. The screen also
 * reports resume and pause to MobclickAgent.
 */
package com.ixvetec.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.PostListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

public class SearchPostList extends SearchContentList<Post> implements View.OnClickListener {

	/**
	 * Intent key whose value must be a serializable Thread; when it is absent, the default title
	 * is shown.
	 */
	public final static String INTENT_EXTRA_THREAD = "com.ixvetec.activity.SearchPostList.thread";
	
	private Thread parentThread;
	
	@Override
	protected UpdatableArrayAdapter<Post> getListAdapter(
			DownloadImageListener avatarDownloadImageListener,
			DownloadImageListener attachDownloadImageListener) {
		// parentThread is already set here because the base onCreate calls getSearchTitle first;
		// no attachment listener is passed.
		return new PostListAdapter(this, parentThread, avatarDownloadImageListener, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected CharSequence getSearchTitle() {
		// The thread is read here because this is the first subclass hook the base onCreate calls,
		// ahead of getListAdapter and any search.
		parentThread = (Thread) getIntent().getSerializableExtra(INTENT_EXTRA_THREAD);
		return parentThread == null ?  getString(R.string.search_post_default_title)
				: parentThread.getThreadtitle();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected SearchCompleteServerRequest<List<Post>> getServerRequest(
			String searchQuery) {
		// Restricts the search to the thread passed in the intent; without one, all posts are
		// searched.
		return ServicesManager.getServerRequestBuilder().buildSearchPostCompleteServerRequest(parentThread == null ? null : parentThread.getThreadid(), searchQuery, searchRequestlistener);
	}
	
}
