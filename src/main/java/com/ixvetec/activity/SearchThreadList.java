/*
 * Shows thread search results by filling in the hooks of SearchContentList: it supplies the list
 * adapter, the screen title and the server request for a query. Results travel from the built
 * request, through the inherited searchRequestlistener, into the adapter, which hands each row to
 * a ThreadViewAdapter for drawing.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.ThreadViewAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;
import com.ixvetec.view.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchThreadList extends SearchContentList<Thread> implements View.OnClickListener  {


	@Override
	protected UpdatableArrayAdapter<Thread> getListAdapter(DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener) {
		// Both image download listeners are ignored; the adapter starts with an empty list.
		return new SearchThreadList.ThreadListAdapter(this);
	}

	@Override
	protected CharSequence getSearchTitle() {
		return getString(R.string.forums_title_text);
	}

	@Override
	protected SearchCompleteServerRequest<List<Thread>> getServerRequest(String searchQuery) {
		// The request is only built here, and its results go to the searchRequestlistener field of
		// the parent class.
		return ServicesManager.getServerRequestBuilder().buildSearchThreadCompleteServerRequest(searchQuery, searchRequestlistener);
	}

	private static class ThreadListAdapter extends UpdatableArrayAdapter<Thread> {

		/**
		 * One instance is shared by all rows; it builds or refills the view for each Thread.
		 */
		private ViewAdapter<Thread> threadViewAdapter;

		public ThreadListAdapter(final Activity activity) {
			this(activity, new ArrayList<Thread>());
		}

		public ThreadListAdapter(final Activity activity, final List<Thread> threads) {
			super(activity.getApplicationContext(), R.id.title_text, threads);
			threadViewAdapter = new ThreadViewAdapter(activity, null);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			final Thread item = this.getItem(position);
			// convertView is passed on so a recycled row can be reused instead of inflating a new
			// one.
			return threadViewAdapter.getView(item, convertView, parent);

		}

	}

	

	@Override
	public void onResume(){
	  super.onResume();
	  // Matched by the MobclickAgent.onPause call below, so the analytics session opens and closes
	  // with this screen.
	  MobclickAgent.onResume(this); 
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
