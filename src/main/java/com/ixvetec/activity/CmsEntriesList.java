/*
 * Shows a paginated list of CMS articles in one of two modes, frontpage or popular, picked by the
 * launching intent's action. onCreate sets the layout, builds one CmsListAdapter with an image
 * download listener, adds ads and creates both request listeners. It then lets
 * configureAccordingToAction build the request and PaginableListAdapter for the chosen mode and
 * attach it to the list view before the first refresh. Only the chosen mode's adapter is created,
 * and refreshData reloads whichever one exists. onResume reloads again when a per-action flag in
 * shared preferences, set by the publish form, is true.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.model.helper.GenericListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

public class CmsEntriesList extends BaseListActivity {

	private static final String TAG = CmsEntriesList.class.getSimpleName();

	public static final String LIST_CMS_FRONTPAGE_ACTION = "LIST_CMS_FRONTPAGE_ACTION";
	public static final String LIST_CMS_POPULAR_ACTION = "LIST_CMS_POPULAR_ACTION";

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;

	private PaginableServerRequest<List<Article>> cmsArticleServerRequest;
	private PaginableServerRequest<CmsListResponse> cmsListServerRequest;

	private DownloadImageListener downloadImageListener;

	private CmsListAdapter listAdapter;

	private PaginableListAdapter<Article, CmsListResponse> listFrontpageAdapter;
	private PaginableListAdapter<Article, List<Article>> listPopularAdapter;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cms_list);
		downloadImageListener = new ImageViewDownloadImageListener(null);
		listAdapter = new CmsListAdapter(this, downloadImageListener);
		addHeaderAndFooterWhirlAds();

		// Both listeners must exist before configureAccordingToAction runs, because it hands them
		// to the request builder and to the adapter; created afterwards, those would hold null.
		frontpageRequestListener = createFrontpageListServerRequestListener();
		popularRequestListener = createPopularListServerRequestListener();

		configureAccordingToAction();

		refreshData();
	}

	/**
	 * Chooses the mode from the intent action. With an action matching neither constant, no
	 * request or adapter is made here and the title is formatted with a null argument.
	 */
	protected void configureAccordingToAction() {
		final String action = getIntent().getAction();

		String title = null;

		if (LIST_CMS_FRONTPAGE_ACTION.equals(action)) {
			cmsListServerRequest = ServicesManager.getServerRequestBuilder()
					.buildCmsFrontpageRequest(frontpageRequestListener);
			title = getString(R.string.cms_frontpage_tab_text);
			// The row adapter is shared between modes. The PaginableListAdapter wraps it with the
			// request and a CmsListExtractor, because frontpage pages arrive as CmsListResponse
			// rather than as a plain article list.
			listFrontpageAdapter = new PaginableListAdapter<Article, CmsListResponse>(this,
					(PaginableListView) findViewById(R.id.list), listAdapter, cmsListServerRequest,
					new CmsListExtractor(), frontpageRequestListener);
			getListView().setAdapter(listFrontpageAdapter);
		}
		else if (LIST_CMS_POPULAR_ACTION.equals(action)) {
			cmsArticleServerRequest = ServicesManager.getServerRequestBuilder()
					.buildCmsPopularServerRequest(popularRequestListener);
			title = getString(R.string.cms_popular_tab_text);
			// Popular pages already arrive as List<Article>, so the generic extractor is enough.
			listPopularAdapter = new PaginableListAdapter<Article, List<Article>>(this,
					(PaginableListView) findViewById(R.id.list), listAdapter, cmsArticleServerRequest,
					new GenericListExtractor<Article>(), popularRequestListener);
			getListView().setAdapter(listPopularAdapter);
		}

		final TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.cms_title_format, title));
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);

		super.onResume();
		// The flag defaults to true when it was never stored, so the first resume refreshes again
		// after onCreate. CmsPublishFormActivity sets it after a successful send. Each list
		// variant keeps its own key, named after its action, and clears only that one.
		final String dirtyKey = "articleListDirty" + getIntent().getAction();
		if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), dirtyKey, true)) {
			refreshData();
			SharedPreferencesHelper.setPreference(getApplicationContext(), dirtyKey, false);
		}
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	/**
	 * Layout click handler; it routes through doSearchMethod so that the button and the overridden
	 * search method open the same CMS search.
	 */
	public void buttonSearchClick(View v) {
		doSearchMethod();
	}

	public void buttonNewEntryClick(View v) {
		NavigationActivityHelper.startNewCmsPublishForm(this, null);
	}

	@Override
	public boolean doSearchMethod() {
		NavigationActivityHelper.startSearchCms(this);
		return true;
	}

	/**
	 * At most one adapter is non-null, since configureAccordingToAction builds only one; with
	 * neither, this does nothing.
	 */
	private void refreshData() {
		if (listFrontpageAdapter != null) {
			listFrontpageAdapter.refresh();
		}
		else if (listPopularAdapter != null) {
			listPopularAdapter.refresh();
		}
	}

	/**
	 * Errors become a dialog, while success and cancel need no handling here; the same instance is
	 * given to both the request and the adapter.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> createFrontpageListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>>() {

			@Override
			public void onServerRequestError(AppError error) {
				showDialog(error);
			}

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<CmsListResponse> response) {
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}

	IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> frontpageRequestListener;

	/**
	 * Same handling as the frontpage listener, typed for responses that carry a plain article
	 * list.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>> createPopularListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>>() {

			@Override
			public void onServerRequestError(AppError error) {
				showDialog(error);
			}

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<List<Article>> response) {
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}

	IServerRequest.ServerRequestListener<PaginableServerResponse<List<Article>>> popularRequestListener;

}
