/*
 * Shows the private message folders and, once one is chosen, the messages in that folder, all in
 * one list view. onCreate fetches the folder list and shows it; the folder response fills the
 * folders adapter and may open a folder at once if the intent named one. Opening a folder builds a
 * paged message request for its id, wraps it in a new PaginableListAdapter and swaps that into the
 * list. The back key swaps the folders adapter back in. The foldersListMode flag decides which of
 * the two is shown and drives click handling, the back key and the refresh on resume.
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
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.helper.PrivateMessagesListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PrivateMessagesFoldersListAdapter;
import com.ixvetec.view.PrivateMessagesListAdapter;

import java.util.List;

public class PrivateMessagesFoldersList extends BaseListActivity {

	private static final String TAG = PrivateMessagesFoldersList.class.getSimpleName();
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;

	// Actions
	public static final String SHOW_FOLDER_ACTION = "com.ixvetec.activity.PrivateMessagesFoldersList.showfolder";

	// Extras
	public static final String INTENT_EXTRA_FOLDER_FOLDERID = "INTENT_EXTRA_FOLDER_FOLDERID";
	// -2 means no folder has to be opened directly
	private int movedToFolder = -2;

	/**
	 * True while the folders adapter is on the list; folder clicks only work when true, and the
	 * back key is only taken over when false.
	 */
	private boolean foldersListMode;
	private String foldersTitle;
	private TextView titleText;

	private ServerRequest<?> privateEditFoldersServerRequest;

	private PrivateMessagesFoldersListAdapter foldersListAdapter;
	/**
	 * Stays null until the first folder response arrives.
	 */
	private List<PrivateEditFoldersItem> folders = null;

	/**
	 * Rebuilt each time a folder is opened, so it is null until then; onResume checks for that.
	 */
	private PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse> listAdapter;
	/**
	 * Row adapter shared by every opened folder; it is emptied before a new folder's pages load.
	 */
	private PrivateMessagesListAdapter messagesListAdapter;
	private PaginableServerRequest<PrivateMessageListResponse> messagesListServerRequest;
	/**
	 * False until the first folder is opened; it guards the cancel in
	 * cancelMessagesListRequestInProcess.
	 */
	private boolean messagesListRequestInProcess;
	/**
	 * A single listener instance is shared by all message list requests, so
	 * cancelRequestsForListener can cancel any folder's pending pages through it.
	 */
	IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> messagesListServerRequestListener;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privatemessages_list);

		titleText = (TextView) findViewById(R.id.title_text);

		foldersTitle = getString(R.string.privatemessages_title);

		messagesListServerRequestListener = createMessagesListServerRequestListener();

		privateEditFoldersServerRequest = ServicesManager.getServerRequestBuilder()
				.buildPrivateEditFoldersServerRequest(createPrivateEditFoldersServerRequestListener());

		messagesListAdapter = new PrivateMessagesListAdapter(this);
		// Header and footer views are added before any adapter is set, as older ListView versions
		// require.
		addHeaderAndFooterWhirlAds();
		getListView().setAdapter(messagesListAdapter);

		foldersListAdapter = new PrivateMessagesFoldersListAdapter(this);

		final String action = getIntent().getAction();
		if (SHOW_FOLDER_ACTION.equals(action)) {
			// Falls back to folder id 1 when the extra is missing; any value above -2 makes the
			// folder response open that folder.
			movedToFolder = getIntent().getIntExtra(INTENT_EXTRA_FOLDER_FOLDERID, 1);

		}

		// The folders view is set up before the request starts, so the progress bar shows over it
		// until the folder response comes back.
		changeToFoldersList();

		refreshData();
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	public void buttonSendMessageClick(final View v) {
		NavigationActivityHelper.startPMNewMessageForm(this);
	}

	private void changeToFoldersList() {
		foldersListMode = true;

		final PaginableListView paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
		// The folders adapter is not paged, so the page count is reset to zero.
		paginableListView.setPageCount(0);

		getListView().setAdapter(foldersListAdapter);

		titleText.setText(foldersTitle);
	}

	private void changeToMessagesList(final PrivateEditFoldersItem item) {
		foldersListMode = false;

		// Needs listAdapter built first, which refreshPMList does; refresh starts loading the
		// folder's first page.
		getListView().setAdapter(listAdapter);
		listAdapter.refresh();

		// changeToFoldersList puts the folders title back.
		titleText.setText(item.getFoldername());
	}

	private void refreshData() {
		showIndeterminateProgressBar();
		privateEditFoldersServerRequest.asyncExecute();
	}

	private void refreshPMList(final PrivateEditFoldersItem item) {
		// The previous folder's requests are cancelled and its rows cleared first, so old messages
		// cannot show under the new folder's title.
		cancelMessagesListRequestInProcess();
		clearPMList();
		messagesListServerRequest = ServicesManager.getServerRequestBuilder().buildPrivateMessageListServerRequest(
				item.getFolderid(), messagesListServerRequestListener);
		// Pages of this folder, its precached ones included, may now be in flight.
		messagesListRequestInProcess = true;

		// The new adapter combines the shared row adapter, this folder's request, the extractor
		// and the shared listener.
		listAdapter = new PaginableListAdapter<PrivateMessageListItem, PrivateMessageListResponse>(this,
				(PaginableListView) findViewById(R.id.list_paginble), messagesListAdapter, messagesListServerRequest, new PrivateMessagesListExtractor(),
				this.messagesListServerRequestListener);

		changeToMessagesList(item);
	}


	/**
	 * Runs on a successful folder response. When movedToFolder is above -2, every folder whose id
	 * matches it is opened. For example, an intent id of 1 opens the folder with id 1; if no id
	 * matches, the folders list stays on screen.
	 */
	protected void onDataChanged(final PrivateEditFoldersResponse response) {

		folders = response.getEditfoldersitem();
		foldersListAdapter.onDataChanged(folders);
		if (movedToFolder > -2) {
			for (final PrivateEditFoldersItem i : folders) {
				if (i.getFolderid() == movedToFolder) {
					refreshPMList(i);
				}
			}
		}
	}

	private void onDataChanged(final PaginableServerResponse<PrivateMessageListResponse> response) {
	}

	private void clearPMList() {
		messagesListAdapter.onDataChanged(null);
	}

	/**
	 * Only cancels once a folder has been opened at least once.
	 */
	private void cancelMessagesListRequestInProcess() {
		if (messagesListRequestInProcess) {
			ServerRequest.cancelRequestsForListener(messagesListServerRequestListener);
		}
	}

	/**
	 * Errors show as a dialog and cancellations are ignored.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<PrivateMessageListResponse>> createMessagesListServerRequestListener() {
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

	/**
	 * The progress bar started in refreshData is hidden on every outcome; on success this happens
	 * after the folders are shown.
	 */
	private IServerRequest.ServerRequestListener<PrivateEditFoldersResponse> createPrivateEditFoldersServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PrivateEditFoldersResponse>() {

			@Override
			public void onServerRequestSuccess(final PrivateEditFoldersResponse response) {
				onDataChanged(response);
				hideIndeterminateProgressBar();
			}

			@Override
			public void onServerRequestError(final AppError error) {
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
	protected void onListItemClick(final ListView listView, final View v, final int position, final long id) {
		// In messages mode clicks are ignored, since the rows are not folders.
		if (foldersListMode) {
			final PrivateEditFoldersItem item = (PrivateEditFoldersItem) listView.getItemAtPosition(position);
			refreshPMList(item);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		final boolean handled;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !foldersListMode) {
			// Its list requests, the pages loaded ahead included, are cancelled whatever the
			// in-process flag says, so that their late answers cannot fill the list shown next.
			ServerRequest.cancelRequestsForListener(messagesListServerRequestListener);
			changeToFoldersList();
			handled = true;
		} else {
			// Any other key, or back while the folders are shown, goes to the base class.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		// Pending message requests are cancelled before the activity is torn down.
		cancelMessagesListRequestInProcess();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();

		// Only a shown message list is refreshed. The "pmFolderListDirty" flag counts as true when
		// it is unset. It is cleared after a refresh, so later resumes skip reloading until the
		// flag is set again.
		if (!foldersListMode) {

			boolean pmListDirty = SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), "pmFolderListDirty",
					true);
			if (pmListDirty && listAdapter != null) {

				listAdapter.refresh();
				SharedPreferencesHelper.setPreference(getApplicationContext(), "pmFolderListDirty", false);
			}
		}

	}
}
