/*
 * Shows a member's profile as a tab host with About, an optional Messages tab, Friends and Photos.
 * onCreate resolves whose profile to show, builds placeholder tabs and starts two chained
 * requests: the "visitor_messaging" member request and then, on its success, the "friends"
 * request. When the friends request succeeds, the tabs are rebuilt with activity-backed content,
 * and the header and About list are filled. The shared fields response and friendsResponse are
 * read by tab building, showVisitorMessages and onTabChanged, so response must be stored before
 * the rebuild runs. The bottom action bar is set per tab from the member response.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.AboutListAdapter;

/**
 * This class manages the UI of Profile Tab.
 *
 *
 */
public class ProfileTab extends BaseTabActivity
                        implements TabHost.OnTabChangeListener,
                                   TabHost.TabContentFactory {

    /**
     * For log messages
     */
    private static final String TAG = ProfileTab.class.getSimpleName();

    /**
     * Intent extra flag for user id. Must be passed to the intent.
     */
    public static final String INTENT_EXTRA_USER_ID = "com.ixvetec.activity.ForumsThreadList.userid";

    /**
     * Tab tags; the private *_TAB_ID constants below are aliases with the same values, so either
     * name matches a tag.
     */
    protected static final String TAB_ABOUT = "about";
    protected static final String TAB_MESSAGES = "messages";
    protected static final String TAB_FRIENDS = "friends";
    protected static final String TAB_PHOTOS = "photos";
    private PaginableServerResponse<MemberResponse> response;
    protected PaginableServerResponse<MemberResponse> friendsResponse;
    private static final String ABOUT_TAB_ID = TAB_ABOUT;
    private static final String MESSAGES_TAB_ID = TAB_MESSAGES;
    private static final String FRIENDS_TAB_ID = TAB_FRIENDS;
    private static final String PHOTOS_TAB_ID = TAB_PHOTOS;
    /**
     * Intent actions; SHOW_VISITOR_MESSAGES_ACTION selects the Messages tab once, after which
     * initializeTabHostWithData replaces it with SHOW_USER_PROFILE_ACTION.
     */
    public static final String SHOW_USER_PROFILE_ACTION = "SHOW_USER_PROFILE_ACTION";
    public static final String SHOW_VISITOR_MESSAGES_ACTION = "SHOW_VISITOR_MESSAGES_ACTION";
    private MemberServerRequest memberServerRequest;
    private MemberServerRequest friendsServerRequest;
    private TabHost tabHost;
    private TextView titleText;
    private TextView userNameText;
    private TextView userTitleText;
    private ImageView avatarImage;
    private AboutListAdapter aboutListAdapter;
    private ListView aboutList;
    private String userId;
    /**
     * Set true only when the intent supplies a user id, meaning the profile is not the logged-in
     * user's.
     */
    private boolean foreignProfile=false;
    /**
     * Tag of the selected tab, captured before each data rebuild and passed to onTabChanged by
     * onDataChanged.
     */
    private String currentTab;

    @Override
    public void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // Get the user id to show the profile data
      userId = getIntent().getStringExtra(INTENT_EXTRA_USER_ID);
      // Fallback used when no INTENT_EXTRA_USER_ID extra is present, so userId is never left as
      // the missing extra.
      String loggedUser = ServicesManager.getAuthenticator().getUserId();
      if (userId != null) {
          foreignProfile = true;
      } else {
          userId = loggedUser;
      }

      setContentView(R.layout.profile_tab);

      titleText = (TextView) findViewById(R.id.title_text);
      userNameText = (TextView) findViewById(R.id.username_text);
      userTitleText = (TextView) findViewById(R.id.user_title);
      avatarImage = (ImageView) findViewById(R.id.avatar);

      titleText.setText(getActivityTitle());

  		// Both requests are built once here and reused by every refreshData call; both target the
  		// same userId and differ only in the section string.
  		memberServerRequest = ServicesManager.getServerRequestBuilder()
  				.buildMemberServerRequest(createMemberServerRequestListener(), userId, "visitor_messaging");

  		// Friends list server request
  		friendsServerRequest = ServicesManager.getServerRequestBuilder()
  				.buildMemberServerRequest(createFriendsServerRequestListener(), userId, "friends");


      // LISTs
      inflateTabViews();
      // inflateTabViews must run first because createTabContent hands out aboutList for the About
      // tag.
      initializeTabHostView();
      // Request data to ixvetec service
      refreshData();
    }

    /**
     * Returns the resolved id, either the intent extra or the logged-in user's id;
     * initializeTabHostWithData parses it as an integer for the Photos tab.
     */
    protected String getProfileUserId() {
      return userId;
    }

    /**
     * Protected hooks that can be overridden to change the title and About label; here both use
     * the friend-profile strings.
     */
    protected String getActivityTitle() {
      return getString(R.string.profile_friend_title_text);
    }

    protected String getAboutTabLabel() {
      return getString(R.string.profile_about_friend_tab_text);
    }

    /**
     * False until the member request has succeeded, so the Messages tab is only offered once
     * server data says so.
     */
    protected boolean showVisitorMessages() {
      if(response==null)
        return false;
      else
        return response.getResponseContent().isShowVisitorMessages();
    }

    private void inflateTabViews() {
      // About list
      aboutList = (ListView)getLayoutInflater().inflate(R.layout.profile_tab_content_basic_list, null,false);
      // The adapter starts empty and is filled by onDataChanged with the profile categories; the
      // ad header and footer are attached before setAdapter.
      aboutListAdapter = new AboutListAdapter(this);
      addHeaderAndFooterWhirlAds(aboutList);
      aboutList.setAdapter(aboutListAdapter);
    }

    /**
	   * This tabhost is where the user data  will be deployed
	   *
	   */
    private void initializeTabHostView() {
      // Inicialize TabHost
      Resources res = getResources();
      tabHost = getTabHost();
      // Builds placeholder tabs backed by this factory. It is called from onCreate before
      // refreshData, while response is still null, so showVisitorMessages returns false here and
      // the Messages branch below is skipped on that first build.
      tabHost.setCurrentTab(0);
      tabHost.clearAllTabs();
      tabHost.setOnTabChangedListener(this);

      TabHost.TabSpec tab;
      String label;

      // ABOUT
      label=getAboutTabLabel();
      tab = tabHost.newTabSpec(ABOUT_TAB_ID)
          .setIndicator(label, res.getDrawable(R.drawable.ic_tab_myblog))
          .setContent(this);
      tabHost.addTab(tab);
      // MESSAGES
		  if(showVisitorMessages()) {
        // Reached only once response has been set.
        label = getString(R.string.profile_messages_tab_text);
        tab = tabHost.newTabSpec(MESSAGES_TAB_ID)
        .setIndicator(label, res.getDrawable(R.drawable.ic_tab_messages))
        .setContent(this);
        tabHost.addTab(tab);
        //If action sent shows visitor messages, we set it to the current tab
        String action = getIntent().getAction();
        if(SHOW_VISITOR_MESSAGES_ACTION.equals(action)) tabHost.setCurrentTabByTag(MESSAGES_TAB_ID);
      }

      // FRIENDS
      label = getString(R.string.profile_friends_tab_text);
      tab = tabHost.newTabSpec(FRIENDS_TAB_ID)
          .setIndicator(label, res.getDrawable(R.drawable.ic_tab_friends))
          .setContent(this);
      tabHost.addTab(tab);
      // PHOTOS
      label=getString(R.string.profile_photos_tab_text);
      tab = tabHost.newTabSpec(PHOTOS_TAB_ID)
          .setIndicator(label, res.getDrawable(R.drawable.ic_tab_photos))
          .setContent(this);
      tabHost.addTab(tab);

      // Disable tab selection
      tabHost.setClickable(false);
      // The placeholder host is marked neither clickable nor enabled while data loads.
      tabHost.setEnabled(false);
    }

    /**
     * This tabhost is where the user data  will be deployed
     *
     */
   private void initializeTabHostWithData() {
     // Inicialize TabHost
     Resources res = getResources();
     tabHost = getTabHost();
     // The selected tag is saved before clearAllTabs empties the host, so the rebuilt tabs can
     // reselect it at the end.
     this.currentTab = tabHost.getCurrentTabTag();
     tabHost.setCurrentTab(0);
     tabHost.clearAllTabs();
     tabHost.setOnTabChangedListener(this);

     TabHost.TabSpec tab;
     Intent intent;
     String label;

     // ABOUT
     label=getAboutTabLabel();
     tab = tabHost.newTabSpec(ABOUT_TAB_ID)
         .setIndicator(label, res.getDrawable(R.drawable.ic_tab_myblog))
         .setContent(this);
     tabHost.addTab(tab);
     // MESSAGES
		 if(showVisitorMessages()) {
        // The Messages tab runs ProfileVisitorMessagesList inside the host and passes it the
        // serialized member response as its first page.
        intent = new Intent(this, ProfileVisitorMessagesList.class);
        intent.putExtra(ProfileVisitorMessagesList.INTENT_EXTRA_MEMBER_RESPONSE, this.response);
        label = getString(R.string.profile_messages_tab_text);
        tab = tabHost.newTabSpec(MESSAGES_TAB_ID)
        .setIndicator(label, res.getDrawable(R.drawable.ic_tab_messages))
        .setContent(intent);
        tabHost.addTab(tab);
        //If action sent shows visitor messages, we set it to the current tab
        String action = getIntent().getAction();
        // Restored below; the action is dropped so that later refreshes keep the user's tab.
        if(SHOW_VISITOR_MESSAGES_ACTION.equals(action)) {
          currentTab = MESSAGES_TAB_ID;
          getIntent().setAction(SHOW_USER_PROFILE_ACTION);
        }
      }

     // FRIENDS
     intent = new Intent(this, ProfileFriendsList.class);
     // The key string matches ProfileVisitorMessagesList.INTENT_EXTRA_MEMBER_RESPONSE; here it
     // carries the friends response.
     intent.putExtra("INTENT_EXTRA_MEMBER_RESPONSE", this.friendsResponse);
     label = getString(R.string.profile_friends_tab_text);
     tab = tabHost.newTabSpec(FRIENDS_TAB_ID)
         .setIndicator(label, res.getDrawable(R.drawable.ic_tab_friends))
         .setContent(intent);
     tabHost.addTab(tab);
     // PHOTOS
     intent = new Intent(this, AlbumListActivity.class);
     intent.setAction("INTENT_ACTION_EMBEDDED");
     // The profile user id must be a decimal integer string; otherwise Integer.parseInt throws
     // NumberFormatException and the rebuild stops partway.
     intent.putExtra("INTENT_EXTRA_USERID",Integer.parseInt(this.getProfileUserId()));
     label=getString(R.string.profile_photos_tab_text);
     tab = tabHost.newTabSpec(PHOTOS_TAB_ID)
         .setIndicator(label, res.getDrawable(R.drawable.ic_tab_photos))
         .setContent(intent);
     tabHost.addTab(tab);
     // restore current tab
     tabHost.setCurrentTabByTag(currentTab);

   }

    /**
     * Tab factory for specs built with setContent(this): About gets the shared aboutList, and any
     * other tag gets a new empty ListView. In the data rebuild, only About still uses this
     * factory.
     */
    @Override
    public View createTabContent(String tag) {
      ListView content;
      if (ABOUT_TAB_ID.equals(tag)) {
        content = this.aboutList;
      } else if (MESSAGES_TAB_ID.equals(tag)) {
  			content = new ListView(this);
      } else if (FRIENDS_TAB_ID.equals(tag)) {
  			content = new ListView(this);
      } else {
  			content = new ListView(this);
      }
      return content;
    }

    /**
     * Does nothing until response is set. Otherwise it sets up the bottom bar for the selected tab
     * and replaces the button's click listener each time. For example, on About with isCanbefriend
     * true but isShowAddFriend false, the bar is hidden; when both are true it shows an add-friend
     * button. Friends and Photos always hide the bar.
     */
    @Override
  	public void onTabChanged(String tabId) {
  		if(response!=null) {
        if (tabId.equals(ABOUT_TAB_ID)) {
          if(!response.getResponseContent().getMemberInfo().isCanbefriend() || !response.getResponseContent().isShowAddFriend()) {
            findViewById(R.id.bottom_bar_layout).setVisibility(View.GONE);
          } else {
            findViewById(R.id.bottom_bar_layout).setVisibility(View.VISIBLE);
            Button button = (Button)findViewById(R.id.profiletabs_button);
            button.setText(R.string.profiletab_add_friend_button);
            button.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                doAddFriend(response.getResponseContent().getMemberInfo().getUserid());
              }
            });
          }
        } else if (tabId.equals(MESSAGES_TAB_ID)) {
          if(!response.getResponseContent().canSendVisitorMessage()) {
            findViewById(R.id.bottom_bar_layout).setVisibility(View.GONE);
          } else {
            findViewById(R.id.bottom_bar_layout).setVisibility(View.VISIBLE);
            Button button = (Button)findViewById(R.id.profiletabs_button);
            button.setText(R.string.profiletab_new_visitor_message_button);
            button.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                doNewVisitorMessage(response.getResponseContent().getMemberInfo().getUserid());
              }
            });
          }
        } else if (tabId.equals(FRIENDS_TAB_ID)) {
          findViewById(R.id.bottom_bar_layout).setVisibility(View.GONE);
        } else if (tabId.equals(PHOTOS_TAB_ID)) {
          findViewById(R.id.bottom_bar_layout).setVisibility(View.GONE);
        }
      }
  	}

  	/**
  	 * Opens the publish form with request code 0, which onActivityResult consumes without further
  	 * action.
  	 */
  	protected void doNewVisitorMessage(String userid) {
      Intent intent = new Intent(this, VisitorMessagePublishFormActivity.class);
      intent.putExtra("INTENT_EXTRA_USERID", userid);
      startActivityForResult(intent, 0);
    }

  	/**
  	 * Sends a "friend" add-list request for userid. On success it shows a toast and calls
  	 * refreshData, which reruns both chained requests and rebuilds the tabs.
  	 */
  	protected void doAddFriend(String userid) {
  	  showIndeterminateProgressBar();
  		ServicesManager.getServerRequestBuilder()
  		.buildProfileDoAddListServerRequest(userid,"friend", true, new IServerRequest.ServerRequestListener<Boolean>() {

  			@Override
  			public void onServerRequestSuccess(Boolean response) {
  		    hideIndeterminateProgressBar();
  		    showToast(R.string.profile_tab_friend_request_sent);
  		    refreshData();
  			}

  			@Override
  			public void onServerRequestError(AppError error) {
  		    hideIndeterminateProgressBar();
          // The error code "redirect_friendspending" gets its own dialog; any other error shows
          // the generic error dialog.
          if (error.getCode().equals("redirect_friendspending"))
            showDialog(R.string.profile_tab_friends_pending_dialog);
          else showDialog(error);

  			}

  		  @Override
  		  public void onServerRequestCanceled() {
  		    hideIndeterminateProgressBar();
  		  }

  		}).asyncExecute();  	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (requestCode) {
      // Results for the visitor-message form need no handling here; other request codes go to the
      // superclass.
      case 0: // New visitor Message
        break;

      default:
        super.onActivityResult(requestCode, resultCode, data);
      }
    }

    @Override
    protected void onResume() {
      MobclickAgent.onResume(this);
      super.onResume();
    }

    /**
     * The progress bar shown here stays up through the chained friends request; it is hidden by
     * the friends listener, or by the member listener on error or cancel.
     */
    private void refreshData() {
			showIndeterminateProgressBar();
			memberServerRequest.asyncExecute();
    }

    /* Private Methods*/
    /**
     * This function is called from async task to publish data
     *
     * @param response
     */
    private void onDataChanged(MemberResponse response) {
      // Header text and avatar change only when member info is present. The avatar downloads
      // through the image cache into avatarImage, with the default avatar drawable given to the
      // listener.
      MemberInfo info= response.getMemberInfo();
      if(info!=null) {
        userNameText.setText(info.getUsername());
        userTitleText.setText(info.getUsertitle());
        
        String imageURL = info.getAvatarurl();

        // Load image asynchronously
        DownloadImageListener downloadImageListener =
            new ImageViewDownloadImageListener(getApplicationContext(), R.drawable.default_logged_user_avatar);
        ServicesManager.getImageCache().asyncDownloadImage(imageURL, downloadImageListener, avatarImage);
      }


      // After the About list is updated, the bottom bar is recomputed for the tab that was
      // selected before the rebuild.
      aboutListAdapter.onDataChanged(response.getProfileCategories());
      onTabChanged(currentTab);
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createFriendsServerRequestListener() {

      return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

        @Override
        public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
          friendsResponse = response;
          // Tabs are rebuilt before onDataChanged because the rebuild sets currentTab, which
          // onDataChanged passes to onTabChanged; onDataChanged receives the friends response
          // content.
          initializeTabHostWithData();
          onDataChanged(response.getResponseContent());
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

    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {

      return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

        @Override
        public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
          // Stored before chaining so that, when the friends request succeeds, showVisitorMessages
          // and onTabChanged read this member response.
          ProfileTab.this.response = response;
          friendsServerRequest.asyncExecute();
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

}
