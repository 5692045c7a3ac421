package com.ixvetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.util.ServicesManager;

/**
 * Tab activity for blogs entry points.
 */
public class BlogsTab extends BaseTabActivity {
    private final static String TAG = BlogsTab.class.getSimpleName();

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.blogs_tab);
        
        Resources res = getResources();
        TabHost tabHost = getTabHost();
        TabHost.TabSpec spec;
        String title;

        // Recent entries all users
        title = getString(R.string.blogs_recent_tab_text);
        // Each entries tab opens BlogEntriesList with its own action string, which selects the
        // kind of list to show.
        spec = tabHost.newTabSpec("recent").setIndicator(title, res.getDrawable(R.drawable.ic_tab_recententries)).setContent(getBlogEntriesIntent("LIST_BLOG_RECENT_ACTION"));
        tabHost.addTab(spec);
        // My blog for current user only
        if (ServicesManager.getAuthenticator().isUserLogged()) {
            // The My blog tab is added only if a user is logged in when the activity is created.
            // Tabs are not rebuilt afterwards, so logging in or out shows no change until the
            // activity is recreated. It also shifts the index of the tabs after it.
            title = getString(R.string.blogs_myblog_tab_text);
            spec = tabHost.newTabSpec("myBlog").setIndicator(title, res.getDrawable(R.drawable.ic_tab_myblog)).setContent(getBlogEntriesIntent("LIST_BLOG_MY_BLOG_ACTION"));
            tabHost.addTab(spec);
        }
        // Popular entries all users
        title = getString(R.string.blogs_popular_tab_text);
        spec = tabHost.newTabSpec("popular").setIndicator(title, res.getDrawable(R.drawable.ic_tab_bestentries)).setContent(getBlogEntriesIntent("LIST_BLOG_POPULAR_ACTION"));
        tabHost.addTab(spec);
        // Categories
        title = getString(R.string.blogs_categories_tab_text);
        spec = tabHost.newTabSpec("categories").setIndicator(title, res.getDrawable(R.drawable.ic_tab_categories)).setContent(getBlogCategoriesIntent());
        tabHost.addTab(spec);
	}
	
    @Override
    public void onResume() {
	    super.onResume();
	    // Analytics session tracking; each onResume call is paired with the onPause call below.
	    MobclickAgent.onResume(this);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    /**
     * Create an intent for the blog entries lists.
     * @param action One of the static actions od BlogEntriesList that specifies the type of list to show.
     */
    private Intent getBlogEntriesIntent(String action) {
        Intent intent = new Intent().setClass(this, BlogEntriesList.class);
        intent.setAction(action);
        return intent;
    }

    /**
     * Create an intent for the blog categories list.
     * @return  the intent for the blog categories list.
     */
    private Intent getBlogCategoriesIntent() {
        return new Intent().setClass(this, BlogCategoriesList.class);
    }
}
