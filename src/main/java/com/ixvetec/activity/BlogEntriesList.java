/*
 * Shows one paginated list of blog entries whose source depends on the launching intent's action:
 * recent, popular, or the signed-in user's own blog. configureAccordingToAction picks the request
 * and title first. The paginated adapter is then built around that request and the shared
 * listener, and refreshData reloads through the adapter. For the user's own blog, a header panel
 * is inflated and filled from the blog header carried by each successful response; its avatar and
 * username open the user's profile. A shared preference flag set after an edit makes onResume
 * reload the list.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogHeader;
import com.ixvetec.model.beans.BlogListResponse;
import com.ixvetec.model.helper.BlogListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.BlogListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

public class BlogEntriesList extends BaseListActivity {

    @SuppressWarnings("unused")
    private static final String TAG = BlogEntriesList.class.getSimpleName();
    private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = BlogsTab.class;
	
    /**
     * Intent actions that select the list; the launching intent must use one of them for a request
     * to be built.
     */
    public static final String LIST_BLOG_RECENT_ACTION = "LIST_BLOG_RECENT_ACTION";
    public static final String LIST_BLOG_MY_BLOG_ACTION = "LIST_BLOG_MY_BLOG_ACTION";
    public static final String LIST_BLOG_POPULAR_ACTION = "LIST_BLOG_POPULAR_ACTION";
			
	private PaginableListAdapter<Blog, BlogListResponse> listPaginableAdapter;
	private BlogListAdapter listAdapter;
	private DownloadImageListener avatarDownloadImageListener;
	private DownloadImageListener attachDownloadImageListener;
    /**
     * Set only for the user's own blog. The header views exist only in that mode, so onDataChanged
     * checks this before touching them.
     */
    private boolean isUserBlog;
    
    private TextView usernameText;
    private TextView myBlogTitleText;
    private ImageView avatarImage;
    

	private PaginableServerRequest<BlogListResponse> blogListServerRequest;
	IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> serverRequestListener;


	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(BlogEntriesList.this);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.blogs_list);

        avatarDownloadImageListener = new ImageViewDownloadImageListener(getApplicationContext(), R.drawable.default_logged_user_avatar);
        attachDownloadImageListener = new ImageViewDownloadImageListener(null);
        listAdapter = new BlogListAdapter(this, avatarDownloadImageListener,attachDownloadImageListener);
        addHeaderAndFooterWhirlAds();
        // The listener must exist before configureAccordingToAction, which passes it into the
        // request it builds.
        serverRequestListener =createBlogListServerRequestListener();
        // Must run before the adapter below is created, because the adapter takes the request
        // chosen here.
        configureAccordingToAction();

        listPaginableAdapter = new PaginableListAdapter<Blog, BlogListResponse>(this,
                (PaginableListView) findViewById(R.id.list), listAdapter, blogListServerRequest, new BlogListExtractor(), serverRequestListener);
        getListView().setAdapter(listPaginableAdapter);
		refreshData();
	}

	@SuppressWarnings("unchecked")
	protected void configureAccordingToAction() {
		String action = getIntent().getAction();
		// If the action matches none of the three constants, no request is built and the title
		// stays null.
		String title = null;
		if(LIST_BLOG_RECENT_ACTION.equals(action)) {
			// The second argument selects the list kind ("recent" or "best"); the category and
			// user arguments are left null.
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, "recent", null, null);
			title = getString(R.string.blogs_recent_tab_text);
		} else if (LIST_BLOG_MY_BLOG_ACTION.equals(action)) {
	        IAuthenticator auth = ServicesManager.getAuthenticator();
			// Here the list is filtered by the signed-in user's id instead of by a list kind.
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, null, null, auth.getUserId());
			isUserBlog = true;
			title = getString(R.string.blogs_myblog_tab_text);
			showUserPanel();
		} else if(LIST_BLOG_POPULAR_ACTION.equals(action)) {
			blogListServerRequest = ServicesManager.getServerRequestBuilder().buildBlogListServerRequest(serverRequestListener, "best", null, null);
			title = getString(R.string.blogs_popular_tab_text);
		}
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.blogs_title_format, title));
	}


	private void showUserPanel() {
		// Making a ViewStub visible inflates its layout, so the header views below can be found
		// only after this call.
		ViewStub stub = (ViewStub)findViewById(R.id.top_panel_stub);
		stub.setVisibility(View.VISIBLE);
		
		usernameText = (TextView) findViewById(R.id.username_text);
		myBlogTitleText = (TextView) findViewById(R.id.my_blog_title_text);
		avatarImage = (ImageView) findViewById(R.id.avatar);
	}

	@Override
    protected void onResume() {
        MobclickAgent.onResume(BlogEntriesList.this);
    	
        super.onResume();

    	boolean blogEntryDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "blogEntryListDirty", false);
    	if(blogEntryDirty) {
            refreshData();
            SharedPreferencesHelper.setPreference(getApplicationContext(), "blogEntryListDirty", false);
    	}
    }

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

    public void buttonSearchClick(View v) {
        doSearchMethod();
    }

    public void buttonNewEntryClick(View v) {
        NavigationActivityHelper.startActivity(BlogEntriesList.this, BlogPublishFormActivity.class);
    }

    @Override
    public boolean doSearchMethod() {
        NavigationActivityHelper.startSearchBlog(BlogEntriesList.this);
        return true;
    }

    private void refreshData() {
        listPaginableAdapter.refresh();
    }
    
    /**
     * Acts only in my-blog mode and only when the response carries a header, and it runs on every
     * successful page. One click listener captures the header's user id and is shared by the
     * avatar and the username.
     */
    private void onDataChanged(BlogListResponse response) {
    	if(isUserBlog) {
    		final BlogHeader blogHeader = response.getBlogHeader();
    		if(blogHeader != null){
    			myBlogTitleText.setText(blogHeader.getTitle());
    			usernameText.setText(blogHeader.getUsername());
    			// The avatar is fetched into avatarImage through the listener created with the
    			// default user avatar drawable.
    			ServicesManager.getImageCache().asyncDownloadImage(blogHeader.getAvatarurl(), avatarDownloadImageListener, avatarImage);
   	    		 View.OnClickListener listener = new View.OnClickListener() {
   	                public void onClick(View v) {
   	                	BlogEntriesList.this.onHeaderClicked(blogHeader.getUserid());
   	                }
   	            };
   			avatarImage.setOnClickListener(listener);
   			usernameText.setOnClickListener(listener);
    		}
    	}
    }
    
    public void onHeaderClicked(String userId) {
    	NavigationActivityHelper.startProfile(BlogEntriesList.this, userId);
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>> createBlogListServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<BlogListResponse>>() {

            public void onServerRequestSuccess(PaginableServerResponse<BlogListResponse> response) {
                // The header is read from the content of each page response; the paginated adapter
                // receives the same listener.
                onDataChanged(response.getResponseContent());
            }

            public void onServerRequestError(AppError error) {
                showDialog(error);
            }

            // A cancelled request needs no handling here; the list and header keep what they last
            // showed.
            public void onServerRequestCanceled() {
            }
        };
    }
}
