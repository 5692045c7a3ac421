/*
 * Displays one CMS article, fetched from the server by the content id in the launching intent,
 * with a page spinner when the response lists more than one page. onCreate wires the views, builds
 * a request for page 1 and starts it through refreshData. The shared listener passes each success
 * to onDataChanged, which fills the title, spinner and content and then enables the buttons.
 * Picking a spinner entry calls goToPage, which swaps in a request for that page and reruns
 * refreshData with the same listener. cmsViewResponse is null while a request is in flight, and
 * onResume reloads when the "articleDirty" preference is set.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePageInfo;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.ArticleViewAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows a CMS article, split in pages when it has several.
 */
public class CmsActivity extends BaseActivity {

    private final static String TAG = CmsActivity.class.getSimpleName();
	/**
	 * Returned by getMenuEntryClass, tying this screen to the CMS tab.
	 */
	private final static Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = CmsTab.class;
	/**
	 * The only action getContentIdFromIntent accepts; any other makes onCreate throw.
	 */
	public static final String SHOW_CMS_ACTION = "SHOW_CMS_ACTION";
	public static final String INTENT_EXTRA_CONTENT_ID = "INTENT_EXTRA_CONTENT_ID";

    private String contentId;
    private View contentView;
    private ArticleViewAdapter contentViewAdapter;
    private ImageViewDownloadImageListener downloadImageListener;
    /**
     * goToPage replaces this with a request for the chosen page, and refreshData always executes
     * whichever request is current.
     */
    private PaginableServerRequest<?> serverRequest;
	/**
	 * Set just before a programmatic setSelection so that the spinner callback it triggers is
	 * swallowed instead of requesting the same page again.
	 */
	private boolean initializing;
    private Button commentsButton;
    private ImageButton hasAttach;
    private Button shareButton;
    
	/**
	 * The last loaded response. refreshData sets it to null until the next success, and the edit,
	 * comments and share handlers read it.
	 */
	private CmsViewResponse cmsViewResponse;

	private TextView titleText;
    private Spinner pages;
    private Button editButton;
    
    private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> serverRequestListener;

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cms_detail);
		
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.home_content_type_option_articles);
                  
        titleText = (TextView) findViewById(R.id.cms_title_text);
        commentsButton = (Button) findViewById(R.id.comments_button);
        shareButton = (Button) findViewById(R.id.share_button);
        editButton = (Button) findViewById(R.id.edit_button);
        contentView = findViewById(R.id.content_panel);
        hasAttach = (ImageButton) findViewById(R.id.has_attach);
        // Stays hidden until a loaded response reports that the article has attachments.
        hasAttach.setVisibility(View.GONE);
        pages = (Spinner) findViewById(R.id.page_list);
        pages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				// Spinner positions count from zero and pages from one, so position 2 requests
				// page 3.
				if (!initializing) {
					goToPage(position + 1);
				} else {
					// Consumes the callback caused by setSelection in onDataChanged, then lets
					// later user choices through.
					initializing = false;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        
        contentId = getContentIdFromIntent();
        
        serverRequestListener = createCmsViewServerRequestListener();
        // Page 1 is loaded first; the listener is kept so that page requests built later report to
        // the same callbacks.
        serverRequest = ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(serverRequestListener, contentId, 1);
       
        downloadImageListener = new ImageViewDownloadImageListener(null);
        contentViewAdapter = new ArticleViewAdapter(this, downloadImageListener);
        
        refreshData();
    }

	private String getContentIdFromIntent() {
		Intent intent = getIntent();
        String action = intent.getAction();
        // Any other action, including a null one, is rejected, so the activity only opens for an
        // article id.
        if (!SHOW_CMS_ACTION.equals(action)) {
            throw new UnsupportedOperationException("The action '" + action +
                    "' is not supported by " + CmsActivity.class.getSimpleName());
        }
		// get request data from intent params
        return intent.getStringExtra(INTENT_EXTRA_CONTENT_ID);
	}
	
	public Class<? extends Activity> getMenuEntryClass(){
		return MAIN_MENU_ENTRY_CLASS;
	}
	
    private void refreshData() {
    	showIndeterminateProgressBar();
    	disableButtons();
		// Cleared so that the comments and share handlers do nothing while the new page loads; the
		// buttons were disabled just before for the same window.
		cmsViewResponse = null;
        serverRequest.asyncExecute();
    }
    
    private void disableButtons() {
        commentsButton.setEnabled(false);
        shareButton.setEnabled(false);
        editButton.setVisibility(View.GONE);
    }

    private void enabledButtons(CmsViewResponse response) {
        hasAttach.setVisibility(response.getContent().hasAttachments() ? View.VISIBLE : View.GONE);
    	
        // Unpublished content keeps comments and share disabled, as disableButtons left them
        // before the request.
        if (response.isPublished()) {
        	commentsButton.setEnabled(true);
        	shareButton.setEnabled(true);
        }
        
        enableEdit(response);
    }

    private void enableEdit(CmsViewResponse response) {
    	Article article = response.getContent();
    	IAuthenticator authenticator = ServicesManager.getAuthenticator();
    	// Edit is shown only to a logged-in user whose id equals the article's author id;
    	// otherwise the button stays hidden from disableButtons.
    	if (authenticator.isUserLogged() && authenticator.getUserId().equals(article.getAuthorid())) {
    		editButton.setVisibility(View.VISIBLE);
    	}
    }
    
    private void onDataChanged(CmsViewResponse response) {
        cmsViewResponse = response;
    	Article content = response.getContent();	
    	List<ArticlePageInfo> pageInfos = response.getArticlePages();
		// With no article content nothing is redrawn, and the buttons stay as disableButtons left
		// them.
		if (content != null) {
    		String title = content.getTitle();
    		titleText.setText(title);
    		
    		// Zero or one page hides the spinner; only two or more pages show it.
    		if (pageInfos != null && pageInfos.size() > 1) {
    			pages.setVisibility(View.VISIBLE);
    			ArrayAdapter<CharSequence> pageAdapter = new ArrayAdapter<CharSequence>(this, R.layout.register_spinner_item);
    			int selectedIdx = 0;
    			// Sorts by ascending page number so that each adapter position equals its page
    			// number minus one; for example, numbers 3, 1, 2 become 1, 2, 3 at positions 0, 1,
    			// 2.
    			Collections.sort(pageInfos, new Comparator<ArticlePageInfo>() {
					@Override
					public int compare(ArticlePageInfo lhs, ArticlePageInfo rhs) {
						return lhs.getNumber() - rhs.getNumber();
					}
				});
    			for (ArticlePageInfo pageInfo : pageInfos) {
					pageAdapter.add(pageInfo.getTitle());
					if (pageInfo.isSelected()) {
						// The page the server flags as selected picks the spinner position: page 2
						// gives index 1.
						selectedIdx = pageInfo.getNumber() - 1;
					}
				}
    			pages.setAdapter(pageAdapter);
    			// Set before setSelection so that the resulting onItemSelected does not start a
    			// new request.
    			initializing = true;
    			pages.setSelection(selectedIdx);
    		} else {
    			pages.setVisibility(View.GONE);
    		}
    		
	        // Binds the article into the existing content panel instead of creating a new view.
	        contentViewAdapter.getView(content, contentView, null);
	        
	        enabledButtons(response);
        }
    }
    
    /**
     * Switches displayed page in the view to <code>page</code>.
     * 
     * @param page Page number to switch to.
     */
    protected void goToPage(int page) {
    	// Builds a new request for the page with the same content id and listener, replacing the
    	// field that refreshData executes.
    	serverRequest = ServicesManager.getServerRequestBuilder().buildCmsViewServerRequest(serverRequestListener, contentId, page);
    	refreshData();
    }
    
	private IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>> createCmsViewServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<CmsViewResponse>>() {
			@Override
			public void onServerRequestSuccess(PaginableServerResponse<CmsViewResponse> response) {
		    	// The content is applied before the progress bar is hidden, so the new page is in
		    	// place when loading ends.
		    	onDataChanged(response.getResponseContent());
		    	hideIndeterminateProgressBar();
			}

		    @Override
			public void onServerRequestError(AppError error) {
		        hideIndeterminateProgressBar();
		    	// The previous content stays on screen, but the buttons remain disabled because
		    	// refreshData disabled them and only a success re-enables them.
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
        
        // Check if any dirty flag is set and proceed to clear and refresh
      	if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "articleDirty", true)) {
      		refreshData();
      		SharedPreferencesHelper.setPreference(getApplicationContext(), "articleDirty", false);
      	}
    }

    public void onClickAttach(View v) {
       contentViewAdapter.swapContent(contentView);
    }
    
    public void onEditButtonClick(View v) {
    	// Has no null check because the edit button becomes visible only after a successful load
    	// has set cmsViewResponse.
    	NavigationActivityHelper.startEditCmsPublishForm(this, cmsViewResponse);
    }
    
    public void onCommentsButtonClick(View v) {
    	if (cmsViewResponse != null) {
    		NavigationActivityHelper.startCmsCommentsList(this, cmsViewResponse);
    	}
    }
    
    public void onShareButtonClick(View v) {
    	if (cmsViewResponse != null) {
	    	// The email body is the article message converted from HTML to text, a blank line,
	    	// then the forum URL with the content.php path and the content id as the query.
	    	NavigationActivityHelper.startEmailActivity(this, null,
						    			cmsViewResponse.getContent().getTitle(),
						    			Html.fromHtml(cmsViewResponse.getContent().getMessage()) + "\n\n" +  
										NetworkConfig.getSafeForumURL(getBaseContext()) + "/content.php?" +
										cmsViewResponse.getContentId());
    	}
    }

}
