/*
 * Shows the CMS categories and, after one is tapped, that category's articles in the same list
 * view, switching between the two on the categoryListMode flag. The categories are fetched once in
 * onCreate. Tapping a category cancels any pending article-list request, builds a paginable
 * request and adapter for that category, and refreshes it. The article-list listener only tracks
 * whether a request is in flight and reports errors, while the paginable adapter fills the rows.
 * Back during an article list cancels its requests and restores the category adapter without
 * refetching, and onResume refreshes the article list when the "articleCategoriesListDirty"
 * preference is set.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsListResponse;
import com.ixvetec.model.helper.CmsListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.CmsCategoryListAdapter;
import com.ixvetec.view.CmsListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

/**
 * Activity for the CMS categories list and the CMS list.
 */
public class CmsCategoriesList extends BaseListActivity {
    private final static String TAG = CmsCategoriesList.class.getSimpleName();
	private final static Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;
    
    private DownloadImageListener downloadImageListener;

    private TextView titleText;

    private CmsCategoryListAdapter cmsCategoryListAdapter;
    /**
     * Builds the article rows; it is wrapped again by each new paginable adapter, so it outlives
     * category switches.
     */
    private CmsListAdapter cmsListAdapter;
    private PaginableListAdapter<Article, CmsListResponse> listPaginableAdapter;
    
	private String categoriesTitle;
    
	/**
	 * Rebuilt for each chosen category in changeToCmsList.
	 */
	private PaginableServerRequest<CmsListResponse> cmsListServerRequest;
	private ServerRequest<?> cmsCategoryListServerRequest;
	
    /**
     * A single listener for every article-list request, kept so that those requests can be
     * cancelled by listener.
     */
    IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> cmsListServerRequestListener;

	/**
	 * True while the categories are shown; list clicks, Back and onResume branch on it.
	 */
	private boolean categoryListMode;
	/**
	 * Set after an article list is refreshed and cleared by any of the listener's three callbacks;
	 * it guards the cancellation in refreshCmsList and onDestroy.
	 */
	private boolean cmsListRequestInProcess;
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_list);

        titleText = (TextView) findViewById(R.id.title_text);
        
        // The category label formatted into cms_title_format, the same format changeToCmsList uses
        // with a category title.
        categoriesTitle = getString(R.string.cms_title_format, getString(R.string.blogs_categories_tab_text));
        downloadImageListener = new ImageViewDownloadImageListener(null);
        
        cmsListAdapter = new CmsListAdapter(this, downloadImageListener);        
        cmsCategoryListAdapter = new CmsCategoryListAdapter(this);
        
        cmsListServerRequestListener = createCmsListServerRequestListener();
        // Built once here and executed again by each refreshData call.
        cmsCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsCategoryListServerRequest(createCmsCategoryListServerRequestListener());
        
        addHeaderAndFooterWhirlAds();
        
        // Starts in category mode so that the category adapter is in place before the first
        // categories arrive.
        changeToCategoryList();
        refreshData();
    }

	public Class<? extends Activity> getMenuEntryClass(){
		return MAIN_MENU_ENTRY_CLASS;
	}
	
	public void buttonSearchClick(View v) {
        doSearchMethod();
    }

    public void buttonNewEntryClick(View v) {
    	NavigationActivityHelper.startNewCmsPublishForm(this,null);
    }
    
    @Override
    public boolean doSearchMethod() {
        NavigationActivityHelper.startSearchCms(this);
        return true;
    }
    
    /**
     * Changes the CMS list content to show the CMS categories.
     */
    private void changeToCategoryList() {
    	categoryListMode = true;
    	((PaginableListView) findViewById(R.id.list)).setPageCount(0);
    	// The category adapter keeps its last data, so coming back here needs no new request.
    	this.getListView().setAdapter(cmsCategoryListAdapter);
        titleText.setText(categoriesTitle);
    }
    
    /**
     * Changes the CMS list content to show the CMS of the specified category.
     * @param category The category whose entries to show.
     */
    private void changeToCmsList(CmsCategory category) {
    	categoryListMode = false;
    	// Each category gets a new request and paginable adapter, and the same listener is passed
    	// to both.
    	cmsListServerRequest = ServicesManager.getServerRequestBuilder().buildCmsListServerRequest(cmsListServerRequestListener, category);
    	listPaginableAdapter = new PaginableListAdapter<Article, CmsListResponse>(this, (PaginableListView)findViewById(R.id.list), cmsListAdapter, cmsListServerRequest, new CmsListExtractor(), cmsListServerRequestListener);
    	getListView().setAdapter(listPaginableAdapter);
        titleText.setText(getString(R.string.cms_title_format, category.getTitle()));
    }
    
    private void refreshData() {
        showIndeterminateProgressBar();
        cmsCategoryListServerRequest.asyncExecute();
    }
    
    /**
     * Refreshes the CMS list with the specified category.
     * @param category The new content category to load the CMS list with.
     */
    private void refreshCmsList(CmsCategory category) {
    	// Cancels the pending list requests of the category chosen before, so that their late
    	// answers cannot fill this category's list.
    	cancelCmsListRequestInProcess();
    	changeToCmsList(category);
    	// Loads the first page through the new adapter.
    	listPaginableAdapter.refresh();
    	// Set after refresh so that the next category switch, or onDestroy, cancels the request if
    	// no callback has arrived yet.
    	cmsListRequestInProcess = true;
    }
    
    protected void onDataChanged(List<CmsCategory> response) {
        cmsCategoryListAdapter.onDataChanged(response);
    }

    private void cancelCmsListRequestInProcess() {
		if (cmsListRequestInProcess) {
			ServerRequest.cancelRequestsForListener(cmsListServerRequestListener);
		}
	}
	
    private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>> createCmsListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsListResponse>>() {
			@Override
			public void onServerRequestSuccess(PaginableServerResponse<CmsListResponse> response) {
		        // The paginable adapter fills the rows; this listener only clears the in-flight
		        // flag.
		        cmsListRequestInProcess = false;
			}

		    @Override
			public void onServerRequestError(AppError error) {
		        cmsListRequestInProcess = false;
		    	showDialog(error);
		    }
		    
		    @Override
			public void onServerRequestCanceled() {
		        cmsListRequestInProcess = false;
		    }
		};
    }
    
	private IServerRequest.ServerRequestListener<List<CmsCategory>> createCmsCategoryListServerRequestListener() {
		return new IServerRequest.ServerRequestListener<List<CmsCategory>>() {
			@Override
			public void onServerRequestSuccess(List<CmsCategory> response) {
		    	// Feeds the categories to their adapter, which refreshes the list while category
		    	// mode is active.
		    	onDataChanged(response);
		    	hideIndeterminateProgressBar();
			}

		    @Override
			public void onServerRequestError(AppError error) {
		        hideIndeterminateProgressBar();
		    	showDialog(error);
		    }
		    
		    @Override
			public void onServerRequestCanceled() {
		        hideIndeterminateProgressBar();
		    }
		};
	}
    
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        
        // When showing a CMS list, refresh it if the dirty flag is set and clear the flag
      	if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "articleCategoriesListDirty", true) && !categoryListMode) {
      		listPaginableAdapter.refresh();
      		SharedPreferencesHelper.setPreference(getApplicationContext(), "articleCategoriesListDirty", false);
      	}
    }
    
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Clicks on articles in article-list mode are ignored here.
    	if (categoryListMode) {
    		CmsCategory category = (CmsCategory) l.getItemAtPosition(position);
    		refreshCmsList(category);
    	}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDownManaged = false;
		// Back is handled here only in article-list mode; in category mode it falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !categoryListMode) {
			// Its list requests, the pages loaded ahead included, are cancelled whatever the
			// in-process flag says, so that their late answers cannot fill the list shown next.
			ServerRequest.cancelRequestsForListener(cmsListServerRequestListener);
			changeToCategoryList();
			keyDownManaged = true;
		} else {
			keyDownManaged = super.onKeyDown(keyCode, event);
		}
		return keyDownManaged;
	}

	@Override
	protected void onDestroy() {
		// Cancels the article-list request still in flight, if the flag says there is one, before
		// the activity is destroyed.
		cancelCmsListRequestInProcess();
		super.onDestroy();
	}
}
