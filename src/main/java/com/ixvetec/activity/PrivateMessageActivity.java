/*
 * Shows one private message loaded from the server and lets the user reply to it, forward it,
 * delete it or move it to another folder. onCreate reads the message id and folder id from the
 * launching intent and builds one show request, and refreshData runs that request. On success, the
 * show listener stores the response, fills the header and body views, and enables the buttons.
 * Delete and move both go through managed dialogs keyed by string resource ids. A move runs a
 * manage request and then a move request. After a delete or move succeeds, the code sets
 * shared-preference dirty flags so the message lists reload, shows a toast, then leaves the
 * screen.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.IconContextMenu;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateEditFoldersResponse;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestResponse;
import com.ixvetec.server.requests.apimethods.PrivateEditFoldersServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateManagePMServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateMovePMServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.view.PrivateMessageViewAdapter;

import java.util.ArrayList;

public class PrivateMessageActivity extends BaseActivity {
	private static final String TAG = PrivateMessageActivity.class
			.getSimpleName();

	/**
	 * The only accepted action; both intent readers throw UnsupportedOperationException for any
	 * other action, so launching with another action fails inside onCreate.
	 */
	public static final String SHOW_PM_ACTION = "SHOW_PM_ACTION";

	/**
	 * Carried as a String and parsed with Integer.parseInt in onCreate, so a missing or
	 * non-numeric extra throws NumberFormatException there.
	 */
	public static final String INTENT_EXTRA_PM_ID = "INTENT_EXTRA_PM_ID";
	/**
	 * Read with a default of 0. The value -1 hides the move button, and the move menu treats 0 as
	 * the Inbox.
	 */
	public static final String INTENT_EXTRA_PM_FOLDERID = "INTENT_EXTRA_PM_FOLDERID";

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = PrivateMessagesTab.class;

	private TextView title;
	private TextView postTitleText;
	private TextView pmUsername;
	private View contentView;
	private ImageView avatarImage;

	private Button replyButton;
	private Button forwardButton;
	private Button deleteButton;
	private Button moveButton;

	/**
	 * Built once in onCreate with the show listener; refreshData re-runs the same request object.
	 */
	private IServerRequest.ServerRequestListener<PrivateShowPMResponse> serverRequestListener;
	private ServerRequest<?> serverRequest;

	/**
	 * Used for the sender avatar, built with the default avatar drawable.
	 */
	private ImageViewDownloadImageListener avatarDownloadImageListener;

	private PrivateMessageViewAdapter pmViewAdapter;

	private int folderId;
	private String pmId;
	/**
	 * Kept so that onDeleteButtonClick can dismiss the move menu if it is still open.
	 */
	private Dialog moveMenu = null;
	/**
	 * Null until the show request succeeds and reset at every refresh; the delete, move, reply and
	 * forward actions all read it.
	 */
	private PrivateShowPMResponse privateShowPMResponse;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.private_message);

		((TextView) findViewById(R.id.title_text))
				.setText(R.string.privatemessages_title);

		title = (TextView) findViewById(R.id.pm_title_text);
		pmUsername = (TextView) findViewById(R.id.pm_username_text);
		postTitleText = (TextView) findViewById(R.id.post_title_text);
		replyButton = (Button) findViewById(R.id.reply);
		forwardButton = (Button) findViewById(R.id.forward);
		deleteButton = (Button) findViewById(R.id.delete);
		moveButton = (Button) findViewById(R.id.move);
		avatarImage = (ImageView) findViewById(R.id.avatar);
		contentView = findViewById(R.id.content_panel);

		addFooterWhirlAds();

		pmId = getPMIdFromIntent();

		folderId = getFolderIdFromIntent();

		// A folder id of -1 hides the move button; enabledButtons repeats this rule after each
		// load.
		if (folderId == -1) {
			moveButton.setVisibility(View.GONE);
		}

		serverRequestListener = createShowPMServerRequestListener();
		// The show request takes the numeric form of the id, e.g. extra "42" becomes 42.
		serverRequest = ServicesManager.getServerRequestBuilder()
				.buildPrivateShowPMServerRequest(Integer.parseInt(pmId),
						serverRequestListener);

		avatarDownloadImageListener = new ImageViewDownloadImageListener(
				getApplicationContext(), R.drawable.default_logged_user_avatar);

		// Fills the existing content panel with the message body in onDataChanged, not a list row.
		pmViewAdapter = new PrivateMessageViewAdapter(PrivateMessageActivity.this,
				new ImageViewDownloadImageListener(null));

		refreshData();
	}

	private String getPMIdFromIntent() {
		Intent intent = this.getIntent();

		String action = intent.getAction();
		if (!SHOW_PM_ACTION.equals(action)) {
			throw new UnsupportedOperationException("The action '" + action
					+ "' is not supported by "
					+ PrivateMessageActivity.class.getSimpleName());
		}

		return intent.getStringExtra(INTENT_EXTRA_PM_ID);
	}

	private int getFolderIdFromIntent() {
		Intent intent = this.getIntent();

		String action = intent.getAction();
		if (!SHOW_PM_ACTION.equals(action)) {
			throw new UnsupportedOperationException("The action '" + action
					+ "' is not supported by "
					+ PrivateMessageActivity.class.getSimpleName());
		}

		return intent.getIntExtra(INTENT_EXTRA_PM_FOLDERID, 0);
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		switch (id) {
		case R.string.pm_delete_prompt: {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(id);
			alert.setPositiveButton(R.string.dialog_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							ArrayList<Integer> ids = new ArrayList<Integer>();
							// The id comes from the loaded response rather than the pmId extra, so
							// confirming needs privateShowPMResponse to be set.
							ids.add(Integer.valueOf(privateShowPMResponse.getPmid()));

							PrivateManagePMServerRequest req = ServicesManager
									.getServerRequestBuilder()
									.buildPrivateManagePMServerRequest("delete",
											ids,
											-2,
											new IServerRequest.ServerRequestListener<PrivateManagePMResponse>() {
												@Override
												public void onServerRequestSuccess(
														PrivateManagePMResponse response) {
													hideIndeterminateProgressBar();

													// PM deleted successfully,
													// force the PM refresh
													// list
													SharedPreferencesHelper
															.setPreference(
																	getApplicationContext(),
																	"pmListInboxDirty",
																	true);
													SharedPreferencesHelper
															.setPreference(
																	getApplicationContext(),
																	"pmListSentDirty",
																	true);
													SharedPreferencesHelper
															.setPreference(
																	getApplicationContext(),
																	"pmFolderListDirty",
																	true);

													// The activity finishes only after the toast's
													// runnable runs.
													showToast(
															R.string.privatemessages_delete_success,
															new Runnable() {
																@Override
																public void run() {
																	PrivateMessageActivity.this
																			.finish();
																}
															});
												}

												@Override
												public void onServerRequestError(
														AppError error) {
													hideIndeterminateProgressBar();
													showDialog(error);
												}

												@Override
												public void onServerRequestCanceled() {
													hideIndeterminateProgressBar();
												}
											});

							showIndeterminateProgressBar();

							req.asyncExecute();
						}
					});
			alert.setNegativeButton(R.string.dialog_no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Do nothing.
						}
					});
			return alert.create();
		}
		case R.string.pm_move_prompt: {
			// The progress bar wraps a blocking execute call; the request is built without a
			// listener because its result is read directly below.
			showIndeterminateProgressBar();

			try {
				ServerRequest<PrivateEditFoldersResponse> req = ServicesManager
						.getServerRequestBuilder()
						.buildPrivateEditFoldersServerRequest(null);

				ServerRequestResponse<PrivateEditFoldersResponse> res = req
						.execute(PrivateEditFoldersServerRequest
								.createPrivateEditFoldersRequestParams());

				// A server error shows the error dialog and returns no move menu.
				if (res.getError() != null) {
					showDialog(res.getError());
					hideIndeterminateProgressBar();
					return null;
				}

				hideIndeterminateProgressBar();

				Resources resources = getResources();

				// build the menu of target folders
				IconContextMenu iconContextMenu = new IconContextMenu(this);
				// Outside the Inbox (folder 0), the Inbox is offered as a target with id 0. Inside
				// the Inbox with no custom folders, the base class's no-folders dialog is returned
				// instead.
				if (folderId != 0) {
					iconContextMenu.addItem(resources, "Inbox", R.drawable.blank, 0);
				} else {
					if (res.getContent().getEditfoldersitem().isEmpty()) {
						return super.onCreateDialog(R.string.pm_move_no_folders);
					}
				}

				for (PrivateEditFoldersItem f : res
						.getContent().getEditfoldersitem()) {
					// The current folder is skipped. Example: folderId 5 with folders 3 and 5
					// gives a menu of Inbox(0) and folder 3.
					if (f.getFolderid() != folderId)
						iconContextMenu.addItem(resources, f.getFoldername(),
								R.drawable.blank, f.getFolderid());
				}

				iconContextMenu
						.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
							public void onClick(int menuId) {
								onMoveMenuItemClick(menuId);
							}
						});

				moveMenu = iconContextMenu
						.createMenu(getString(R.string.pm_move_prompt));
				return moveMenu;
			} catch (Exception e) {
				hideIndeterminateProgressBar();
				showDialog(new AppError(e.getMessage()));
				return null;
			}
		}
		default:
			break;
		}

		// Ids not handled above, such as error dialogs, go to the shared DialogHelper.
		return DialogHelper.onCreateDialog(this, id);
	}

	/**
	 * menuId is the target folder id chosen in the move menu. The "move" manage request is only
	 * the first step; its listener starts the actual move request.
	 */
	protected void onMoveMenuItemClick(int menuId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(Integer.valueOf(privateShowPMResponse.getPmid()));

		PrivateManagePMServerRequest req = ServicesManager
				.getServerRequestBuilder().buildPrivateManagePMServerRequest(
						"move", ids, menuId,
						createManagePMMoveServerRequestListener(menuId));

		showIndeterminateProgressBar();

		req.asyncExecute();
	}

	/**
	 * Disables the buttons and clears the stored response before reloading, so no action can use
	 * stale data while the request is in flight.
	 */
	private void refreshData() {
		/*
		 * get data from the server.
		 */
		showIndeterminateProgressBar();

		disableButtons();

		privateShowPMResponse = null;

		serverRequest.asyncExecute();
	}

	private void disableButtons() {
		replyButton.setEnabled(false);
		forwardButton.setEnabled(false);
		deleteButton.setEnabled(false);
		moveButton.setEnabled(false);
	}

	/**
	 * The move button is shown and enabled only when the folder id is not -1; the other three
	 * buttons are always enabled here.
	 */
	private void enabledButtons() {
		replyButton.setEnabled(true);
		forwardButton.setEnabled(true);
		deleteButton.setEnabled(true);
		if (folderId != -1) {
			moveButton.setEnabled(true);
			moveButton.setVisibility(View.VISIBLE);
		} else {
			moveButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The response is stored even when its body is null, but in that case the views are left
	 * unfilled and the buttons stay disabled.
	 */
	private void onDataChanged(PrivateShowPMResponse response) {
		privateShowPMResponse = response;

		final Post post = response.getBody();

		// check for null data.
		if (post != null) {
			View.OnClickListener listen = new View.OnClickListener() {
				public void onClick(View v) {
					// Tapping the avatar opens the profile of the message's sender by user id.
					onHeaderClicked(post.getUserid());
				}
			};
			pmUsername.setText(post.getUsername());
			title.setText(getString(R.string.pm_sent_on_tag,
					post.getFormattedPostDate()));

			avatarImage.setOnClickListener(listen);

			postTitleText.setText(post.getTitle());

			ServicesManager.getImageCache().asyncDownloadImage(
					post.getAvatarurl(), avatarDownloadImageListener,
					avatarImage);

			pmViewAdapter.getView(post, contentView, null);

			enabledButtons();
		} // if
	} // onDataChanged

	private void onHeaderClicked(String userId) {
		NavigationActivityHelper.startProfile(this, userId);
	}

	/**
	 * The progress bar stays visible on success because the chained move request hides it when it
	 * finishes. The message ids returned by the manage response are passed on to that request.
	 */
	private IServerRequest.ServerRequestListener<PrivateManagePMResponse> createManagePMMoveServerRequestListener(
			final int menuId) {
		return new IServerRequest.ServerRequestListener<PrivateManagePMResponse>() {

			@Override
			public void onServerRequestSuccess(
					final PrivateManagePMResponse response) {
				PrivateMovePMServerRequest req = ServicesManager
						.getServerRequestBuilder()
						.buildPrivateMovePMServerRequest(
								response.getMessageids(),
								menuId,
								createMovePMServerRequestListener(menuId));

				req.asyncExecute();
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

	/**
	 * On success, this listener marks only the Inbox and folder lists dirty, not the Sent list as
	 * a delete does.
	 */
	private IServerRequest.ServerRequestListener<Boolean> createMovePMServerRequestListener(
			final int menuId) {
		return new IServerRequest.ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
				// forces refresh of Inbox list and folder list
				SharedPreferencesHelper.setPreference(getApplicationContext(),
						"pmListInboxDirty",
						true);
				SharedPreferencesHelper.setPreference(getApplicationContext(),
						"pmFolderListDirty",
						true);

				hideIndeterminateProgressBar();

				onMovePMSuccess(menuId);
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

	/**
	 * After the toast finishes, control goes to the target folder's screen using the same menuId.
	 */
	protected void onMovePMSuccess(final int menuId) {
		showToast(R.string.privatemessages_move_success, new Runnable() {
			public void run() {
				afterMoveToastDone(menuId);
			}
		});
	}

	private void afterMoveToastDone(int menuId) {
		NavigationActivityHelper.startFolderAfterMoveActivity(this, menuId);
	}

	private IServerRequest.ServerRequestListener<PrivateShowPMResponse> createShowPMServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PrivateShowPMResponse>() {

			@Override
			public void onServerRequestSuccess(
					final PrivateShowPMResponse response) {
				PrivateMessageActivity.this.onDataChanged(response);
				hideIndeterminateProgressBar();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideIndeterminateProgressBar();

				showDialog(error);
			} // onServerRequestError

			@Override
			public void onServerRequestCanceled() {
				hideIndeterminateProgressBar();
			} // onServerRequestCanceled
		};
	}

	public void onReplyButtonClick(View v) {
		// The whole loaded response is passed so that the form can pre-fill the recipient, the
		// subject and a quoted body.
		NavigationActivityHelper.startPMReplyMessageForm(
				PrivateMessageActivity.this, privateShowPMResponse);
	}

	public void onForwardButtonClick(View v) {
		NavigationActivityHelper.startPMForwardMessageForm(
				PrivateMessageActivity.this, privateShowPMResponse);
	}

	public void onDeleteButtonClick(View v) {

		// The move menu is closed first so that it does not stay open behind the delete prompt.
		if (moveMenu != null && moveMenu.isShowing())
			moveMenu.dismiss();

		showDialog(R.string.pm_delete_prompt);
	}

	public void onMoveButtonClick(View v) {
		showDialog(R.string.pm_move_prompt);
	}
}
