/*
 * Lists the private messages of one folder, which the launching intent's action picks. onCreate
 * builds a paged message request for that folder id and wraps it in a PaginableListAdapter that
 * loads pages into the row adapter. It then loads the first page. On resume, the list reloads when
 * its shared-preference dirty flag is set, and each of the inbox and sent actions has its own
 * flag.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.helper.PrivateMessagesListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PrivateMessagesListAdapter;

/**
 * Activity to list the private messages of the folder selected by the
 * launching intent's action
 * 
 */
public class PrivateMessagesInboxEntriesList extends BaseListActivity {

  private static final String TAG = PrivateMessagesInboxEntriesList.class.getSimpleName();
  private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;

  /**
   * These action strings pick the folder id for the request: inbox and folders pass 0, sent passes
   * -1.
   */
  public static final String LIST_PM_SENT_ACTION = "LIST_PM_SENT_ACTION";
  public static final String LIST_PM_INBOX_ACTION = "LIST_PM_INBOX_ACTION";
  public static final String LIST_PM_FOLDERS_ACTION = "LIST_PM_FOLDERS_ACTION";
  public static final String INTENT_EXTRA_LIST_PM_INVALID = "com.ixvetec.activity.PrivateMessagesInboxEntriesList.invalid";

  private PaginableServerRequest<PrivateMessageListResponse> privateMessageListServerRequest;
  private PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> listAdapter;
  private PrivateMessagesListAdapter messagesListAdapter;

  /**
   * Passed both to the request builder and to the paginable adapter.
   */
  IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> serverRequestListener;

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.privatemessages_list);

    // Get the intent that launched the activity
    String action = getIntent().getAction();
    // Created before the request because the builder takes it.
    serverRequestListener = createPrivateMessagesListServerRequestListener();
    // Load request depending action
    if (LIST_PM_INBOX_ACTION.equals(action)) {
      privateMessageListServerRequest = ServicesManager.getServerRequestBuilder()
          .buildPrivateMessageListServerRequest(0, serverRequestListener);
    } else if (LIST_PM_SENT_ACTION.equals(action)) {
      privateMessageListServerRequest = ServicesManager.getServerRequestBuilder()
          .buildPrivateMessageListServerRequest(-1, serverRequestListener);
    } else if (LIST_PM_FOLDERS_ACTION.equals(action)) {
      privateMessageListServerRequest = ServicesManager.getServerRequestBuilder()
          .buildPrivateMessageListServerRequest(0, serverRequestListener);
    }

    messagesListAdapter = new PrivateMessagesListAdapter(this);

    listAdapter = new PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse>(this,
        (PaginableListView) findViewById(R.id.list_paginble), messagesListAdapter,
        privateMessageListServerRequest, new PrivateMessagesListExtractor(), serverRequestListener);

    // Ads are added before the adapter is set on the list.
    addHeaderAndFooterWhirlAds();

    getListView().setAdapter(listAdapter);

    final TextView titleText = (TextView) findViewById(R.id.title_text);
    titleText.setText(R.string.privatemessages_title);

    // Loads the first page right away.
    refreshData();
  }

  @Override
  protected void onResume() {
    MobclickAgent.onResume(this);
    super.onResume();
    // An unset flag reads as true, so the first resume after onCreate also refreshes. The flag is
    // then cleared, and later resumes wait until it is set again; the folders action checks
    // neither flag.
    boolean pmListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "pmListInboxDirty", true);
    if(pmListDirty && getIntent().getAction().equals(LIST_PM_INBOX_ACTION)) {
      refreshData();
      SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListInboxDirty", false);
    }
    pmListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "pmListSentDirty", true);
    if(pmListDirty && getIntent().getAction().equals(LIST_PM_SENT_ACTION)) {
      refreshData();
      SharedPreferencesHelper.setPreference(getApplicationContext(), "pmListSentDirty", false);
    }
  }

  @Override
  public Class<? extends Activity> getMenuEntryClass() {
    return MAIN_MENU_ENTRY_CLASS;
  }

  public void buttonSendMessageClick(View v) {
    NavigationActivityHelper.startPMNewMessageForm(this);
  }

  /**
   * Hands off to the paginable adapter, which reissues the paged request.
   */
  private void refreshData() {
    listAdapter.refresh();
  }

  private void onDataChanged(final PaginableServerResponse<PrivateMessageListResponse> response) {

  }

  /**
   * Errors show as a dialog; success and cancellation do nothing visible here.
   */
  private IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> createPrivateMessagesListServerRequestListener() {
    return new IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>>() {

      @Override
      public void onServerRequestSuccess(final PaginableServerResponse<PrivateMessageListResponse> response) {
        onDataChanged(response);
      }

      @Override
      public void onServerRequestError(final AppError error) {
        showDialog(error);
      }

      @Override
      public void onServerRequestCanceled() {
      }
    };
  }

}
