/*
 * Shows the blog categories and, when one is tapped, switches the same list view to a paginated
 * list of that category's entries; Back returns to the categories. The categoryListMode flag
 * decides which adapter is installed, what the title reads, what refreshData does, and whether
 * clicks and Back are handled here. The category request is built once in onCreate and run again
 * on each refresh in category mode; its listener fills the category adapter. Each tapped category
 * gets a new entry request and paginated adapter, and any entry request still marked in process is
 * cancelled first. A shared preference flag set by other screens makes onResume reload whichever
 * mode is showing.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.helper.BlogListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.BlogCategoryListAdapter;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.List;

public class BlogCategoriesList extends BaseListActivity {

    @SuppressWarnings("unused")
    private static final String TAG = BlogCategoriesList.class.getSimpleName();
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;
	
    /**
     * Set when a category's entry list is started and cleared by the entry listener on success or
     * error; cancelBlogListRequestInProcess only cancels while it is set.
     */
    private boolean blogListRequestInProcess;
    /**
     * True while categories are shown; onListItemClick and onKeyDown both branch on it.
     */
    private boolean categoryListMode;
    
    
    private PaginableListAdapter<Blog, BlogListResponse> listPaginableAdapter;
    private BlogListAdapter blogListAdapter;
    private BlogCategoryListAdapter blogCategoryListAdapter;
    private DownloadImageListener avatarDownloadImageListener;
    private DownloadImageListener attachDownloadImageListener;
    
    private PaginableServerRequest<BlogListResponse> blogListServerRequest;
    private ServerRequest<?> blogCategoryListServerRequest;
    /**
     * One listener instance is passed to every entry request and paginated adapter built here, so
     * cancelling by this listener reaches requests started for earlier categories too.
     */
    IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> blogListServerRequestListener;
    
    private TextView titleText;
    private String categoriesTitle;
    	

	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(BlogCategoriesList.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.blogs_list);

        titleText = (TextView) findViewById(R.id.title_text);
        // The categories title is formatted once here, while entry mode formats a title from the
        // category each time it switches.
        categoriesTitle = getString(R.string.blogs_title_format, getString(R.string.blogs_categories_tab_text));
        avatarDownloadImageListener = new ImageViewDownloadImageListener(getApplicationContext(), R.drawable.default_logged_user_avatar);
        attachDownloadImageListener = new ImageViewDownloadImageListener(null);
        blogListAdapter = new BlogListAdapter(this, avatarDownloadImageListener, attachDownloadImageListener);
        blogCategoryListAdapter = new BlogCategoryListAdapter(this);
        // Created before the adapters and requests below, which all take it as an argument.
        blogListServerRequestListener = createBlogListServerRequestListener();
        IAuthenticator auth = ServicesManager.getAuthenticator();

        blogCategoryListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogCategoryListServerRequest(createBlogCategoryListServerRequestListener(), auth.getUserId());


        // Built before any category is chosen, while blogListServerRequest is still unassigned;
        // refreshBlogList replaces it with an adapter for a real request before entry mode is ever
        // shown.
        listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(this,
                (PaginableListView) findViewById(R.id.list), blogListAdapter, blogListServerRequest,
                new BlogListExtractor(), blogListServerRequestListener);
        addHeaderAndFooterWhirlAds();
        // Must come before refreshData so that the refresh takes the category branch.
        changeToCategoryList();
        refreshData();
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MAIN_MENU_ENTRY_CLASS;
    }

    public void buttonSearchClick(View v) {
        doSearchMethod();
    }

    public void buttonNewEntryClick(View v) {
    	NavigationActivityHelper.startActivity(BlogCategoriesList.this, BlogPublishFormActivity.class);
    }

    @Override
    public boolean doSearchMethod() {
    	NavigationActivityHelper.startSearchBlog(BlogCategoriesList.this);
        return true;
    }
    
    /**
     * Sets the list view's page count to 0, then installs the category adapter and title. The last
     * entry adapter and request stay in their fields; picking a category again builds new ones.
     */
    private void changeToCategoryList() {
    	categoryListMode = true;
    	((PaginableListView) findViewById(R.id.list)).setPageCount(0);
    	getListView().setAdapter(blogCategoryListAdapter);
    	titleText.setText(categoriesTitle);

    }

    private void changeToBlogsList(BlogCategory blogCategory) {
    	categoryListMode = false;
    	getListView().setAdapter(listPaginableAdapter);
    	titleText.setText(getString(R.string.blogs_title_format, blogCategory.getTitle()));

    }

    /**
     * In category mode the category request runs again behind a busy indicator, which every
     * callback of its listener hides. Otherwise the paginated adapter reloads its own request.
     */
    private void refreshData() {
    	if(categoryListMode) {
        	showIndeterminateProgressBar();
        	blogCategoryListServerRequest.asyncExecute();
    	} else {
    		listPaginableAdapter.refresh();
    	}
    }

    /**
     * The order matters: cancel the old entry request, build a request filtered only by this
     * category's id, wrap it in a new adapter, then switch modes so refreshData takes the adapter
     * branch.
     */
    private void refreshBlogList(BlogCategory category) {
        cancelBlogListRequestInProcess();
        
        blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(blogListServerRequestListener, null, category.getBlogcategoryid(), null);
        
        listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(this,
                (PaginableListView) findViewById(R.id.list), blogListAdapter, blogListServerRequest,
                new BlogListExtractor(), blogListServerRequestListener);
		changeToBlogsList(category);
        // Set before refreshData starts the request; the entry listener clears it on success or
        // error.
        blogListRequestInProcess = true;
        refreshData();
    }

    protected void onDataChanged(List<BlogCategory> response) {
        blogCategoryListAdapter.onDataChanged(response);
    }


    /**
     * Cancels by the shared listener, so every request registered for it is affected, not only the
     * latest one.
     */
    private void cancelBlogListRequestInProcess() {
        if (blogListRequestInProcess) {
            ServerRequest.cancelRequestsForListener(blogListServerRequestListener);
        }
    }

    /**
     * Only tracks the in-process flag and reports errors; it never touches the list contents
     * itself.
     */
    private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> createBlogListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>>() {

            public void onServerRequestSuccess(PaginableServerResponse<BlogListResponse> response) {
                blogListRequestInProcess = false;
            }

            public void onServerRequestError(AppError error) {
            	blogListRequestInProcess = false;
                showDialog(error);
            }

            public void onServerRequestCanceled() {
            	// Only cancelBlogListRequestInProcess cancels, and by the time this is told the next
            	// request is already marked in process, so the flag stays set.
            }

        };
    }
    /**
     * Fills the category adapter on success and hides the busy indicator on all three outcomes,
     * which balances the show in refreshData.
     */
    private IServerRequest.ServerRequestListener<List<BlogCategory>> createBlogCategoryListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<List<BlogCategory>>() {
        	
            public void onServerRequestSuccess(List<BlogCategory> response) {
                onDataChanged(response);
                hideIndeterminateProgressBar();
            }

            public void onServerRequestError(AppError error) {
            	hideIndeterminateProgressBar();
                showDialog(error);
            }

            public void onServerRequestCanceled() {
            	hideIndeterminateProgressBar();
            }

        };
    }

    /**
     * Taps are acted on only in category mode; in entry mode this method does nothing.
     */
    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
    	if(categoryListMode) {
    		BlogCategory category = (BlogCategory) listView.getItemAtPosition(position);
    		refreshBlogList(category);
    	}

    }
    
    @Override
    protected void onResume() {
        MobclickAgent.onResume(BlogCategoriesList.this);
    	
        super.onResume();

    	// The edit form sets this flag after a successful update. The shown mode is reloaded, then
    	// the flag is cleared so the next resume does not reload again.
    	boolean blogEntryDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "blogEntryListDirty", false);
    	if(blogEntryDirty) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", false);
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result;
    	// Back in entry mode returns to the categories instead of leaving the screen; any other
    	// key, or Back in category mode, gets the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && !categoryListMode) {
    		// Its list requests, the pages loaded ahead included, are cancelled whatever the
    		// in-process flag says, so that their late answers cannot fill the list shown next.
    		ServerRequest.cancelRequestsForListener(blogListServerRequestListener);
    		changeToCategoryList();
    		result = true;
    	} else {
    		result = super.onKeyDown(keyCode, event);
    	}
    	
        return result;
    }

	@Override
	protected void onDestroy() {
        // Unlike Back, this cancels only while the in-process flag is set.
        cancelBlogListRequestInProcess();

		super.onDestroy();
	}
    
    
}
