/*
 * Shows one forum through a PaginableListAdapter that pages a ForumDisplayServerRequest for the
 * forum's id into ThreadListAdapter rows, using ForumDisplayListExtractor. The Forum from the
 * intent supplies the title, the request id and the target for a new thread. The shared
 * "threadListDirty" preference links this screen to others. refreshData clears it and reloads, and
 * onResume reloads only when it has been set again since.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.ForumDisplayResponse;
import com.ixvetec.model.helper.ForumDisplayListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.ForumDisplayServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.ThreadListAdapter;

/**
 * One forum: its title, its subforums and its threads page by page. The list is loaded again when
 * another screen has marked it dirty (a new thread, posts moved away). The bottom buttons start a
 * new thread in the forum and open the thread search, as the search key does.
 */
public class ForumsThreadList extends BaseListActivity {

	/**
	 * Callers must put the Forum under this key; onCreate reads its title straight away.
	 */
	public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";

	/**
	 * Set by the screens that change a forum's threads, cleared here by each load.
	 */
	private static final String THREAD_LIST_DIRTY_PREFERENCE = "threadListDirty";

	private Forum forum;
	private PaginableListAdapter<Object, ForumDisplayResponse> listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thread_list);

		forum = (Forum) getIntent().getSerializableExtra(INTENT_EXTRA_FORUM);
		((TextView) findViewById(R.id.title_text)).setText(forum.getTitle());

		IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> forumDisplayListener = createForumDisplayServerRequestListener();
		// The same listener goes to both the request and the paginable adapter.
		ForumDisplayServerRequest forumDisplayServerRequest = ServicesManager.getServerRequestBuilder().buildForumDisplayServerRequest(
				forum.getForumid(), forumDisplayListener);

		// Threads are not moderated from this screen, so the rows get no check box listener.
		listAdapter = new PaginableListAdapter<Object, ForumDisplayResponse>(this, (PaginableListView) findViewById(R.id.list_paginble),
				new ThreadListAdapter(this, null), forumDisplayServerRequest, new ForumDisplayListExtractor(), forumDisplayListener);

		// Kept before setAdapter: if it adds header or footer views, older ListView versions
		// accept them only before an adapter is set.
		addHeaderAndFooterWhirlAds();

		getListView().setAdapter(listAdapter);

		// First load. Because refreshData clears the dirty mark, the onResume that follows
		// creation does not fetch a second time.
		refreshData();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// The default is false, so a preference that was never set does not trigger a reload.
		if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), THREAD_LIST_DIRTY_PREFERENCE, false)) {
			refreshData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return ForumsMainList.class;
	}

	/**
	 * The search key and the bottom search button both start the thread search through this
	 * method.
	 */
	@Override
	public boolean doSearchMethod() {
		NavigationActivityHelper.startSearchThread(this);
		return true;
	}

	public void buttonSearchClick(View v) {
		doSearchMethod();
	}

	public void buttonNewThreadClick(View v) {
		NavigationActivityHelper.startPublishThreadForm(this, forum);
	}

	/**
	 * Loads the first page again; the load shows every change made so far, so the dirty mark is
	 * cleared.
	 */
	private void refreshData() {
		// The mark is cleared before the reload starts, so a mark set while the load runs survives
		// and triggers a reload on the next resume.
		SharedPreferencesHelper.setPreference(getApplicationContext(), THREAD_LIST_DIRTY_PREFERENCE, false);
		listAdapter.refresh();
	}

	/**
	 * The list adapter shows the pages and the progress bar; this listener only reports errors.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>> createForumDisplayServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<ForumDisplayResponse>>() {

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<ForumDisplayResponse> response) {
			}

			@Override
			public void onServerRequestError(AppError error) {
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}
}
