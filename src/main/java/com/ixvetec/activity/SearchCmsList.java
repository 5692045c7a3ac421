/*
 * Article search screen: it plugs a CmsListAdapter, the article title and the article search
 * request into SearchContentList, which runs the search and paging. It also reports resume and
 * pause to Umeng's MobclickAgent analytics.
 */
package com.ixvetec.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Article;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

public class SearchCmsList extends SearchContentList<Article> implements View.OnClickListener {

	@Override
	protected UpdatableArrayAdapter<Article> getListAdapter(
			DownloadImageListener avatarDownloadImageListener,
			DownloadImageListener attachDownloadImageListener) {
		// Only the avatar listener is passed on; the attachment listener goes unused for articles.
		return new CmsListAdapter(this, avatarDownloadImageListener);
	}

	@Override
	protected CharSequence getSearchTitle() {
		return getString(R.string.cms_search_title_text);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected SearchCompleteServerRequest<List<Article>> getServerRequest(
			String searchQuery) {
		// Bound to the shared searchRequestlistener, so results, errors and cancels come back
		// through the base class's callbacks.
		return ServicesManager.getServerRequestBuilder().buildSearchCmsCompleteServerRequest(searchQuery, searchRequestlistener);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
