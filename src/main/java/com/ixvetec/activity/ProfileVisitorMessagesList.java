/*
 * Shows a member's visitor messages as a paged list, run as the Messages tab content of
 * ProfileTab. onCreate reads the serialized member response from the intent, builds a
 * "visitor_messaging" request for that member, and wraps a MessageListAdapter in a
 * PaginableListAdapter that fetches further pages with that request and
 * VisitorMessageListExtractor. The passed response is put into the cache as the first page.
 * onResume refreshes the list when the shared preference "visitorMessagesListDirty" is true and
 * then clears it. Without the extra, no request or adapter is built; the title bar is hidden
 * either way.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.model.helper.VisitorMessageListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.MessageListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * This activity manages the visitor messages list.
 * 
 *
 */
public class ProfileVisitorMessagesList extends BaseListActivity {

  /**
   * For log messages
   */
  private static final String TAG = ProfileVisitorMessagesList.class.getSimpleName();

  /**
   * Intent extra flag for the member response.
   */
  public static final String INTENT_EXTRA_MEMBER_RESPONSE = "INTENT_EXTRA_MEMBER_RESPONSE";

  /**
   * The activity class for main menu entry
   */
  private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;

  /**
   * Paginable adapter wrapping the {@link MessageListAdapter}.
   */
  private PaginableListAdapter<VisitorMessage,MemberResponse> messageListPaginableAdapter;
  /**
   * Both stay null when the intent carries no member response.
   */
  private MessageListAdapter messageListAdapter;
  private MemberServerRequest memberServerRequest;
  
  
  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);

  }
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.visitormessages_list);
    
    Intent intent = getIntent();
    
    // Unchecked cast of the serialized extra; it is null when the extra is absent, which skips all
    // list setup.
    PaginableServerResponse<MemberResponse> response = (PaginableServerResponse<MemberResponse>)
      intent.getSerializableExtra(INTENT_EXTRA_MEMBER_RESPONSE);
    
    if(response!=null) {
  
  		IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener = createMemberServerRequestListener();
  		// Further pages are requested for the member whose id is in the passed response, not for
  		// the logged-in user.
  		memberServerRequest = ServicesManager.getServerRequestBuilder()
  				.buildMemberServerRequest(memberRequestlistener, response.getResponseContent().getMemberInfo().getUserid(), "visitor_messaging");
  
      ImageViewDownloadImageListener downloadImageListener =
              new ImageViewDownloadImageListener(getApplicationContext(), 
                      R.drawable.default_logged_user_avatar);
      
  	  messageListAdapter = new MessageListAdapter(this,
  	      downloadImageListener, response.getResponseContent().getMemberInfo().getUserid());
  
  		// The paging adapter gets its own new listener instance, separate from the one given to
  		// memberServerRequest.
  		messageListPaginableAdapter = new PaginableListAdapter<VisitorMessage,MemberResponse>(this, (PaginableListView) findViewById(R.id.list_paginble),
  				messageListAdapter, memberServerRequest, new VisitorMessageListExtractor(), createMemberServerRequestListener());
      
      addHeaderAndFooterWhirlAds();
  
  		getListView().setAdapter(messageListPaginableAdapter);
      
  		// Seeding the cache with the passed response lets the list show its first page without a
  		// new request.
  		messageListPaginableAdapter.addPageToCache(response);
    }
    
    findViewById(R.id.title_bar_layout).setVisibility(View.GONE);
      
    }
  
  @Override
  protected void onResume() {
    MobclickAgent.onResume(this);
    super.onResume();
    // Refresh the visitor messages list if needed, and if there is one: without a response no
    // adapter was made.
    if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), 
        "visitorMessagesListDirty", true) && messageListPaginableAdapter != null) {
      messageListPaginableAdapter.refresh();
      SharedPreferencesHelper.setPreference(getApplicationContext(), 
          "visitorMessagesListDirty", false);
    }
  }

  @Override
  public Class<? extends Activity> getMenuEntryClass() {
    // The menu entry for this screen is the profile tab host.
    return MAIN_MENU_ENTRY_CLASS;
  }

  private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {

    return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

      // Success needs no work in this listener.
      @Override
      public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
      }

      @Override
      public void onServerRequestError(AppError error) {
        // Errors show the standard error dialog.
        showDialog(error);
      }
            
      @Override
      public void onServerRequestCanceled() {
      }

    };
  }
}
