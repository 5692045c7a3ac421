/*
 * Shared search screen for content lists: subclasses supply the title, the row adapter and the
 * server request for a query, and this class runs the search and paging. onCreate builds the
 * listener and the row adapter once. Each press of the search button with a non-empty query goes
 * to doSearch, which locks the input, wraps the row adapter and a new request in a
 * PaginableListAdapter, and refreshes it. The listener's callbacks clear searchInProcess and
 * re-enable the input. They also report an empty first page as no matches and map the
 * too-common-words error to its own dialog.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.model.helper.GenericListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.apimethods.SearchCompleteServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.List;

/**
 * Common parent for content search lists.
 *
 */

public abstract class SearchContentList<T> extends BaseListActivity implements View.OnClickListener {
	
	private static final String TAG = SearchContentList.class.getSimpleName();

	/**
	 * Row adapter made once in onCreate and reused by every search's PaginableListAdapter.
	 */
	private UpdatableArrayAdapter<T> listAdapter;

	private DownloadImageListener avatarDownloadImageListener;

	private DownloadImageListener attachDownloadImageListener;
	
	/**
	 * Replaced on each search when the list view is given the new adapter.
	 */
	private PaginableListAdapter<T, List<T>> paginableListAdapter;
	
	/**
	 * Created in onCreate before any search can start, since subclasses pass it into the request
	 * they build and onDestroy cancels requests by it.
	 */
	protected IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>> searchRequestlistener;
	
	/**
	 * True from doSearch until a success, error or cancel callback arrives; while it is set,
	 * further button presses are ignored.
	 */
	private boolean searchInProcess = false;
	
	/**
	 * Set by doSearch and cleared by the first success callback, so only the first page can
	 * trigger the no-matches dialog.
	 */
	private boolean firstResponse;
	
	private EditText searchEdittext;
	private Button searchButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_basic_layout);		
		
		TextView textView = (TextView) findViewById(R.id.title_text);
		// getSearchTitle runs before getListAdapter below, so a subclass can read its intent here
		// and use what it read when building the adapter.
		textView.setText(getSearchTitle());
		
		searchButton = (Button)findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		
		searchEdittext = (EditText) findViewById(R.id.search_edittext);
		
		searchRequestlistener = createSearchServerRequestListener();
		
		avatarDownloadImageListener = new ImageViewDownloadImageListener(getApplicationContext(), R.drawable.default_avatar);
		avatarDownloadImageListener = new ImageViewDownloadImageListener(getApplicationContext(), R.drawable.default_logged_user_avatar);
		attachDownloadImageListener = new ImageViewDownloadImageListener(null);
		
		listAdapter = getListAdapter(avatarDownloadImageListener,
				attachDownloadImageListener);
		
		addHeaderAndFooterWhirlAds();		
		
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton && !searchInProcess) {
			String searchQuery  = searchEdittext.getText().toString();
			// An empty query shows the enter-search-text dialog instead of contacting the server.
			if (!StringUtils.isEmpty(searchQuery))
				doSearch(searchQuery);
			else 
				showDialog(DialogHelper.ENTER_SEARCH_TEXT);
		}
	}
	
	private void doSearch(String searchQuery) {
		firstResponse = true;
		searchInProcess = true;
		
		// The input stays disabled until onSearchFinished runs.
		searchEdittext.setEnabled(false);
		
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdittext.getWindowToken(), 0);
		
		// The request is built for this query while the row adapter is shared, so each new search
		// fills the same row adapter.
		paginableListAdapter = new PaginableListAdapter<T, List<T>>(this, (PaginableListView) findViewById(R.id.list),  
		listAdapter, 
		getServerRequest(searchQuery),
		new GenericListExtractor<T>(), searchRequestlistener);	
		
		getListView().setAdapter(paginableListAdapter);
		// Starts loading the first page; results and errors arrive through searchRequestlistener.
		paginableListAdapter.refresh();
		
	}
	
	private void onSearchFinished() {
		searchInProcess = false;
		searchEdittext.setEnabled(true);
	}

	protected IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>> createSearchServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<List<T>>>(){

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<List<T>> response) {
				
				// An empty first page means the search found nothing. Later pages never say so.
				if (firstResponse && (response == null || response.getResponseContent() == null || response.getResponseContent().isEmpty())){
					showDialog(DialogHelper.SEARCH_NO_MATCHES);
				}
				firstResponse = false;
				
				onSearchFinished();
			}

			@Override
			public void onServerRequestError(AppError error) {
				// Unlocks the input before either dialog is shown.
				onSearchFinished();
				
				if (ErrorCodes.WORDS_VERY_COMMON_ERROR_CODE.equals(error.getCode())) {
					showDialog(DialogHelper.WORDS_VERY_COMMON);
				} else {
					showDialog(error);
				}
				
			}

			@Override
			public void onServerRequestCanceled() {
				onSearchFinished();
			}};
	}
	@Override
	protected void onDestroy() {
		// Cancels requests tied to the search listener before the activity is torn down.
		ServerRequest.cancelRequestsForListener(searchRequestlistener);
		super.onDestroy();
	}
	
	protected abstract SearchCompleteServerRequest<List<T>> getServerRequest(String searchQuery);

	protected abstract CharSequence getSearchTitle();

	protected abstract UpdatableArrayAdapter<T> getListAdapter(
			DownloadImageListener avatarDownloadImageListener,
			DownloadImageListener attachDownloadImageListener);
	
	

}
