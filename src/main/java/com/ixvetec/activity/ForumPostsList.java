/*
 * Shows one forum thread's posts in a paged list and lets moderators act on selected posts.
 * onCreate builds a show-thread request whose listener is shared by the paging adapter; each
 * answer replaces the thread, updates the title and subscription button, and redraws the
 * moderation bar. The last page read is saved per thread and restored through
 * jumpToPageAfterRefresh. Confirmation dialogs are keyed by string resource ids, and copy or move
 * runs as a chain: choose action, pick a forum in another activity, enter a title, then send the
 * request. Dirty flags in shared preferences tell this screen and the thread list when to reload.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.helper.ShowThreadListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DoAddSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.RemoveSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.ShowThreadServerRequest;
import com.ixvetec.util.LastReadPostHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.ModeratePaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PostListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForumPostsList extends BaseListActivity {

	public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.ForumPostsList.thread";

	public static final String INTENT_EXTRA_CANMODERATE = "com.ixvetec.activity.ForumPostsList.canmoderate";

    public static final String INTENT_EXTRA_THREAD_ID = "com.ixvetec.activity.ForumPostsList.threadId";

	public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";

	/**
	 * Request codes passed to startActivityForResult for the forum picker; showTitleDialog also
	 * uses them to choose between the copy and move requests.
	 */
	public static final int FORUM_RESULT_PICK_FOR_COPY = 2001;

	public static final int FORUM_RESULT_PICK_FOR_MOVE = 2002;

	
	/**
	 * Created on first use and shared by the add and remove requests, so both end the same way:
	 * refresh the list and hide the progress bar.
	 */
	private IServerRequest.ServerRequestListener<Boolean> subscriptionListener;
	/**
	 * Both subscription requests are built once, with the thread id current at that moment, and
	 * reused on later taps.
	 */
	private DoAddSubscriptionServerRequest addSubscriptionRequest;
	private RemoveSubscriptionServerRequest removeSubscriptionRequest;
	private PaginableListView paginableListView;
	private ModeratePaginableListAdapter<Post, ShowThreadResponse> listAdapter;
	private PostListAdapter wrappedListAdapter;
	private Button subscriptionBtn;
	private ViewGroup forumModerateButtons;
	private ViewGroup forumButtons;
	private ShowThreadServerRequest showThreadServerRequest;
	private DownloadImageListener avatarDownloadImageListener;
	private Thread thread;
	/**
	 * Page to jump to after the next load, parsed from the saved last-read value; while it is
	 * above zero, page changes are not saved. Each successful load resets it to -1.
	 */
	private volatile int jumpToPageAfterRefresh;
	private static final String TAG = ForumPostsList.class.getSimpleName();

	/**
	 * Arguments of the last copy or move whose title was too short, kept so the warning dialog can
	 * reopen the title prompt.
	 */
	private TitleRequestParams rejectedTitleParams = null;

	private TextView titleTextView;
	
	
	/**
	 * Titles are checked with length() and no trimming, so "ab" is rejected while "abc" and three
	 * spaces both pass.
	 */
	private static final int MIN_POST_TITLE_CHARS = 3;

    @Override
    public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thread_post_list);
		
		forumModerateButtons = (ViewGroup) findViewById(R.id.moderate_bottom_buttons);
		forumButtons = (ViewGroup) findViewById(R.id.forum_bottom_buttons);
		titleTextView = (TextView) findViewById(R.id.title_text);

		Intent intent = getIntent();
		// Without a serialized thread, a placeholder is built from the id extra with a default
		// title, so the title view and the requests below have a thread to work with.
		thread = (Thread) intent.getSerializableExtra(INTENT_EXTRA_THREAD);
		boolean canModerate = intent.getBooleanExtra(INTENT_EXTRA_CANMODERATE, false);
		
        String threadId;
        if (thread != null) {
            threadId = thread.getThreadid();
        } else {
            threadId = intent.getStringExtra(INTENT_EXTRA_THREAD_ID);
            thread = new Thread();
            thread.setThreadid(threadId);
            thread.setThreadtitle(getString(R.string.forum_post_list_default_title));
        }

		titleTextView.setText(thread.getThreadtitle());

		// The same listener goes to the request builder and to the paging adapter, so every page
		// load ends in createShowThreadServerRequestListener.
		IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> showThreadServerRequestlistener = createShowThreadServerRequestListener();
		showThreadServerRequest = ServicesManager.getServerRequestBuilder().buildShowThreadServerRequest(threadId, showThreadServerRequestlistener);

		avatarDownloadImageListener = new ImageViewDownloadImageListener(getApplicationContext(), R.drawable.default_avatar);

		// Each checkbox change in a row re-evaluates which moderation buttons apply to the new
		// selection.
		wrappedListAdapter = new PostListAdapter(this, thread, avatarDownloadImageListener, new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				redrawModerateForumButtons();
			}
		});

		paginableListView = (PaginableListView) findViewById(R.id.list_paginble);

		listAdapter = new ModeratePaginableListAdapter<Post, ShowThreadResponse>(this, paginableListView, wrappedListAdapter,
				showThreadServerRequest, new ShowThreadListExtractor(), showThreadServerRequestlistener);

		// Header and footer views are added before setAdapter, which older ListView versions
		// require.
		addHeaderAndFooterWhirlAds();
		
		getListView().setAdapter(listAdapter);

		subscriptionBtn = (Button) findViewById(R.id.subscribe);
		// Subscribing is offered only to a logged-in user who is not anonymous.
		if (!ServicesManager.getAuthenticator().isUserLogged() || ServicesManager.getAuthenticator().isAnonymous()) {
			subscriptionBtn.setVisibility(View.GONE);
		}
		((Button) findViewById(R.id.bottom_button)).setText(R.string.publish_title_reply_thread);
		if (canModerate) {
			findViewById(R.id.moderate).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.moderate).setVisibility(View.GONE);
		}

		// Guardo en que pagina estaba cuando pasamos a otra activity
		listAdapter.setOnPageChangedListener(listAdapter.new OnPageChangedListener() {

			@Override
			public void onPageChanged(int pageNumber) {
				if (jumpToPageAfterRefresh <= 0) { // Si no estoy saltando,
													// guardar
					thread.setLastReadPost(LastReadPostHelper.setLastReadPost(getBaseContext(), thread.getThreadid(), pageNumber, "0"));
				    // The helper's return value is stored on the thread and later split at "-" by
				    // jumpToSavedPageOrDefault, which reads the part before it as the page.
				    wrappedListAdapter.setThread(thread, pageNumber);
				}

			}
		});

		jumpToSavedPageOrDefault(thread);

	}

	/**
	 * With no saved value the first page is shown; otherwise, for a saved "3-0",
	 * jumpToPageAfterRefresh becomes 3 and the load listener selects page 3. A value without
	 * exactly two parts leaves the jump unset, so only the first page is shown.
	 */
	private void jumpToSavedPageOrDefault(Thread thread) {
		if ((thread == null) || (thread.getLastReadPost() == null)) {
			configureAccordingThread(thread, 1);
			refreshData();
		} else {
			// Voy a la ultima pagina leida
			String[] split = thread.getLastReadPost().split("-");
			if ((split != null) && (split.length == 2)) {
				jumpToPageAfterRefresh = Integer.parseInt(split[0]);
			}
			refreshData();
		}

	}

	/**
	 * The title changes only when the thread has a non-empty one. The subscribe button's text is
	 * the state that executeSubscriptionAction and buttonSubscribeClick read later to pick
	 * subscribe or unsubscribe. A null thread changes nothing.
	 */
	protected void configureAccordingThread(Thread thread, int page) {
		if (thread != null) {
			if ((thread.getThreadtitle() != null) && !StringUtils.isEmpty(thread.getThreadtitle())) {
				titleTextView.setText(thread.getThreadtitle());
			}
			if (thread.isSubscribed()) {
			    subscriptionBtn.setText(R.string.forum_unsubscribe);
			} else {
				subscriptionBtn.setText(R.string.forum_subscribe);
			};
		    wrappedListAdapter.setThread(thread, page);
		}		
	}
	
	@Override
	protected void	onResume(){
	    MobclickAgent.onResume(this);
	    super.onResume();
		
		// The flag defaults to true, so on the first launch this refresh follows the one already
		// started in onCreate; clearing it afterwards stops repeat reloads on later resumes.
		boolean postListDirty = SharedPreferencesHelper.getBooleanPreference(
				getApplicationContext(), "postListDirty", true);

		// Refresco la lista?
		if (postListDirty) {
			refreshData();
			SharedPreferencesHelper.setPreference(getApplicationContext(),
					"postListDirty", false);
		}
	};
	

	/**
	 * Aqui llega la respuesta de la seleccion del foro al que copiar o mover los posts
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both picker codes arrive here; a forum is read only on RESULT_OK, so a cancelled pick
		// ends the copy or move chain.
		switch (requestCode) {
		case FORUM_RESULT_PICK_FOR_COPY:
		case FORUM_RESULT_PICK_FOR_MOVE:
			if (resultCode == RESULT_OK) {
				Forum f = (Forum) data.getSerializableExtra(INTENT_EXTRA_FORUM);
				executeCopyMovePostAction(f, requestCode);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}

	}


	/**
	 * Each dialog id is a string resource id that also serves as the message or title text.
	 * showDialog reuses a dialog after creating it, so click handlers must read current state, not
	 * state captured at creation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Confirming calls executeSubscriptionAction, which reads the button text again instead of
		// using this dialog id.
		case R.string.forum_subscribe_this_thread:
		case R.string.forum_unsubscribe_this_thread:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.forum_subscription).setMessage(id)
					.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							executeSubscriptionAction();
						}
					}).setNegativeButton(R.string.dialog_no_button_text, null).setIcon(R.drawable.btn_subscribe_unselected).create();
			break;
		// Item positions follow executeCopyMoveAction: 0 copies, 1 moves.
		case R.string.moderate_dialog_copy_move:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_button_move).setTitle(id)
					.setItems(R.array.moderate_dialog_move_post_options, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							executeCopyMoveAction(item);
						}
					}).create();
			break;
		// The toggle's checked state, not the dialog id, decides between delete and undelete once
		// confirmed.
		case R.string.moderate_dialog_undelete_post:
		case R.string.moderate_dialog_delete_post:
			dialog = new AlertDialog.Builder(this).setMessage(id).setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								executeDeleteUndeleteAction();
							}
						}).setNegativeButton(R.string.dialog_no_button_text, null).setIcon(R.drawable.ic_button_delete).create();
			break;
			
		case R.string.moderate_dialog_approve_post:
		case R.string.moderate_dialog_unapprove_post:
			dialog = new AlertDialog.Builder(this).setMessage(id).setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							executeApproveUnapprovePostAction();
						}
					}).setNegativeButton(R.string.dialog_no_button_text, null).setIcon(R.drawable.ic_button_moderate).create();
			break;			
		case R.string.moderate_dialog_approve_attach:
		case R.string.moderate_dialog_unapprove_attach:
			dialog = new AlertDialog.Builder(this).setMessage(id).setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							executeApproveUnapproveAttachAction();
						}
					}).setNegativeButton(R.string.dialog_no_button_text, null).setIcon(R.drawable.ic_button_suscribe).create();
			break;
			
		case R.string.thread_title_too_short:
				dialog = new AlertDialog.Builder(this).setMessage(id).setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// rejectedTitleParams is read on click, not at creation, so the kept
								// dialog always reopens the title prompt with the latest copy or move.
								if (rejectedTitleParams != null) {
								  showTitleDialog(rejectedTitleParams.listener, rejectedTitleParams.ids, rejectedTitleParams.forum, rejectedTitleParams.requestCode);
								}
							}
				}).create();
				break;
			
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Back while moderating leaves moderate mode and consumes the key instead of closing the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean delegate = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && listAdapter.isModerateMode()) {
			setModerateMode(false);
			delegate = true;
		}
		if (!delegate) {
			delegate = super.onKeyDown(keyCode, event);
		}
		return delegate;
	}

	@Override
	public boolean doSearchMethod() {
		NavigationActivityHelper.startSearchPost(ForumPostsList.this, thread);
		return true;
	}

	private void refreshData() {
		listAdapter.refresh();
	}

	/**
	 * The action follows the button text: subscribe text sends the add request, any other text
	 * sends the remove request. The progress bar shown here is hidden by the shared listener.
	 */
	private void executeSubscriptionAction() {
		showIndeterminateProgressBar();
		if (subscriptionListener == null) {
			subscriptionListener = createSubscriptionListener();
		}
		if (getString(R.string.forum_subscribe).equals(subscriptionBtn.getText())) {
			if (addSubscriptionRequest == null) {
				addSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildDoAddSubscriptionServerRequest(null, thread.getThreadid(),
						subscriptionListener);
			}
			addSubscriptionRequest.asyncExecute();
		} else {
			if (removeSubscriptionRequest == null) {
				removeSubscriptionRequest = ServicesManager.getServerRequestBuilder().buildRemoveSubscriptionServerRequest(null, thread.getThreadid(), subscriptionListener);
			}
			removeSubscriptionRequest.asyncExecute();
		}

	}

	/**
	 * Picks which confirmation to show from the button's current text; the action itself runs only
	 * after OK.
	 */
	public void buttonSubscribeClick(View v) {
		Button b = (Button) v;
		if (getString(R.string.forum_subscribe).equals(b.getText())) {
			showDialog(R.string.forum_subscribe_this_thread);
		} else {
			showDialog(R.string.forum_unsubscribe_this_thread);
		}
	}

	/**
	 * Clears the check flags on the current selection first, so moderate mode always starts with
	 * nothing selected and the bar disabled.
	 */
	public void buttonModerateClick(View v) {
		for (Post post : listAdapter.getModerateItems()) {
			post.setCheckedForModerate(false);
		}
		setModerateMode(true);
	}

	public void buttonSearchClick(View v) {
		doSearchMethod();
	}

	public void buttonNewThreadClick(View v) {
		NavigationActivityHelper.startPublishReplyPostForm(this, thread);
	}

	
	/**
	 * A checked delete toggle means the selected posts are already deleted, so it sends undelete;
	 * unchecked sends delete. On success the toggle and every selected post's flag are flipped
	 * locally, then the list is reloaded from the server.
	 */
	public void executeDeleteUndeleteAction() {
		final ToggleButton deleteBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_delete);
		
		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
				deleteBtn.toggle();
				for (Post p : listAdapter.getModerateItems()) {
					p.setDeleted(!p.isDeleted());
				}
				listAdapter.notifyDataSetChanged();
				hideModalProgressDialog();
				refreshData();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};
		// Ids are taken from the selection at confirm time; an empty selection is not checked
		// here, because redrawModerateForumButtons disables the toggle when nothing is selected.
		List<Post> postsList = listAdapter.getModerateItems();
		List<String> ids = new ArrayList<String>();
		for (Post post : postsList) {
			ids.add(post.getPostid());
		}
		if (deleteBtn.isChecked()) {
			ServicesManager.getServerRequestBuilder().buildInlinemodUndeletePostServerRequest(ids, listener).asyncExecute();
		} else {
			ServicesManager.getServerRequestBuilder().buildInlinemodDoDeletePostServerRequest(ids, listener).asyncExecute();
		}
		showModalProgressDialog();
	}

	/**
	 * A ToggleButton flips its own state on click before this handler runs, so toggle() puts it
	 * back. Example: selected posts are deleted, the redraw checked the toggle, the tap unchecks
	 * it, toggle() checks it again, and the undelete dialog opens.
	 */
	public void onClickDelete(View v) {
		ToggleButton btn = (ToggleButton) v;
		btn.toggle();

		if (btn.isChecked()) {
			showDialog(R.string.moderate_dialog_undelete_post);
		} else {
			showDialog(R.string.moderate_dialog_delete_post);
		}
	}

	/**
	 * Same pattern as delete: checked means currently approved, so it sends unapprove; success
	 * flips the toggle and each selected post's approved flag before the reload.
	 */
	private void executeApproveUnapprovePostAction() {
		final ToggleButton approveBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve_post);
		
		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				approveBtn.toggle();
				for (Post p : listAdapter.getModerateItems()) {
						p.setApproved(!p.isApproved());
				}
				listAdapter.notifyDataSetChanged();
				refreshData();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};
		List<Post> postsList = listAdapter.getModerateItems();
		List<String> ids = new ArrayList<String>();
		for (Post post : postsList) {
			ids.add(post.getPostid());
		}
		if (approveBtn.isChecked()) {
			ServicesManager.getServerRequestBuilder().buildInlinemodUnapprovePostServerRequest(ids, listener).asyncExecute();
		} else {
			ServicesManager.getServerRequestBuilder().buildInlinemodApprovePostServerRequest(ids, listener).asyncExecute();
		}
		showModalProgressDialog();
	}

	/**
	 * Undoes the toggle's automatic flip so checked still reflects the posts' approval, then asks
	 * for the opposite action.
	 */
	public void onClickApprovePost(View v) {
		ToggleButton btn = (ToggleButton) v;
		btn.toggle();
		if (btn.isChecked()) {
			showDialog(R.string.moderate_dialog_unapprove_post);
		} else {
			showDialog(R.string.moderate_dialog_approve_post);
		}
	}
	
	/**
	 * Same pattern for attachments: checked sends unapprove, and success flips each selected
	 * post's attachments-approved flag.
	 */
	private void executeApproveUnapproveAttachAction() {
		final ToggleButton approveAttachBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve_att);
		
		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
				hideModalProgressDialog();
				approveAttachBtn.toggle();
				for (Post p : listAdapter.getModerateItems()) {
						p.setAttachmentsApproved(!p.isAttachmentsApproved());
				}
				listAdapter.notifyDataSetChanged();
				refreshData();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
			}
		};
		List<Post> postsList = listAdapter.getModerateItems();
		List<String> ids = new ArrayList<String>();
		for (Post post : postsList) {
			ids.add(post.getPostid());
		}
		if (approveAttachBtn.isChecked()) {
			ServicesManager.getServerRequestBuilder().buildInlinemodUnapproveAttachmentsServerRequest(ids, listener).asyncExecute();
		} else {
			ServicesManager.getServerRequestBuilder().buildInlinemodApproveAttachmentsServerRequest(ids, listener).asyncExecute();
		}
		showModalProgressDialog();
	}

	/**
	 * Undoes the automatic flip, then asks to unapprove when attachments are approved and to
	 * approve when they are not.
	 */
	public void onClickApproveAttach(View v) {
		ToggleButton btn = (ToggleButton) v;
		btn.toggle();
		if (btn.isChecked()) {
			showDialog(R.string.moderate_dialog_unapprove_attach);
		} else {
			showDialog(R.string.moderate_dialog_approve_attach);
		}
	}
	
	/**
	 * Both choices open the same forum picker; only the request code differs, and it comes back in
	 * onActivityResult to choose the request. Other item values do nothing.
	 */
	public void executeCopyMoveAction(int item) {
		switch (item) {
		case 0:
			Intent getForumForCopy = new Intent(this, ForumSimpleSelectListActivity.class);
			startActivityForResult(getForumForCopy, FORUM_RESULT_PICK_FOR_COPY);
			break;
		case 1:
			Intent getForumForMove = new Intent(this, ForumSimpleSelectListActivity.class);
			startActivityForResult(getForumForMove, FORUM_RESULT_PICK_FOR_MOVE);
			break;
		default:
			// Do nothing
			break;
		}
	}

	
	/**
	 * Takes the selected post ids now, before the title prompt, and prepares a listener that hides
	 * the progress dialog. Copy success does nothing more. Move success also updates the lists.
	 */
	public void executeCopyMovePostAction(Forum f, final int requestCode) {
		ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
			    hideModalProgressDialog();
				if (requestCode == FORUM_RESULT_PICK_FOR_MOVE) {
					// Se movio eliminar de la lista
					for (Post post : listAdapter.getModerateItems()) {
						// Moved posts leave this thread, so they are dropped from the adapter
						// first; the activity finishes when no posts remain, and the thread list
						// is marked for reload.
						listAdapter.remove(post);
					}
					if (listAdapter.getItems().size() < 1) {
						// Hay que salir de la lista
						finish();
					}
					listAdapter.notifyDataSetChanged();
					SharedPreferencesHelper.setPreference(getApplicationContext(), "threadListDirty", true);
					refreshData();

				}
			}

			@Override
			public void onServerRequestError(AppError error) {
			    hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			    hideModalProgressDialog();
			}
		};

		List<String> ids = new ArrayList<String>();
		List<Post> postList = listAdapter.getModerateItems();
		for (Post post : postList) {
			ids.add(post.getPostid());
		}

		showTitleDialog(listener, ids, f, requestCode);
		
	}

	/**
	 * Built fresh on each call instead of through onCreateDialog, so the text field starts empty
	 * after a rejected title.
	 */
	private void showTitleDialog(final ServerRequestListener<Boolean> listener, final List<String> ids, final Forum f, final int requestCode) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.moderate_dialog_new_thread_title);
		alert.setIcon(R.drawable.ic_button_move);

		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				if (value.length() < MIN_POST_TITLE_CHARS) {
					// Saves the arguments before showing the warning, whose OK reads them to
					// reopen this prompt.
					rejectedTitleParams = new TitleRequestParams(listener, ids, f, requestCode);
					showDialog(R.string.thread_title_too_short);
				} else {
					switch (requestCode) {
					case FORUM_RESULT_PICK_FOR_COPY:
						// The new title goes with the post ids and the target forum's id; the
						// progress dialog is shown only after a request starts.
						ServicesManager.getServerRequestBuilder().buildInlinemodDoCopyPostServerRequest(ids, f.getForumid(), value, listener).asyncExecute();
						break;
					case FORUM_RESULT_PICK_FOR_MOVE:
						ServicesManager.getServerRequestBuilder().buildInlinemodDoMovePostServerRequest(ids, f.getForumid(), value, listener).asyncExecute();
						break;
					default:
						// Sale el dialog
						return;
					}
					showModalProgressDialog();
				}
			}
		});
alert.show();
	}

	
    
    public void onClickMove(View v) {
		showDialog(R.string.moderate_dialog_copy_move);
	}


	/**
	 * Success reloads the thread from the server, and configureAccordingThread then sets the
	 * button text from the thread's subscribed flag.
	 */
	private IServerRequest.ServerRequestListener<Boolean> createSubscriptionListener() {
		return new IServerRequest.ServerRequestListener<Boolean>() {

			@Override
			public void onServerRequestSuccess(Boolean response) {
				listAdapter.notifyDataSetChanged();
				refreshData();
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

	private IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> createShowThreadServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse) {
				// Se llego a la pagina que se quería saltar, salir del modo
				// salto
				// The thread is taken from every answer. Page 1 is already shown, so only a later
				// page is selected.
				int page = jumpToPageAfterRefresh;
				// Cleared before onDataChanged; since -1 is not above zero, later page changes are
				// saved again by the page-changed callback.
				jumpToPageAfterRefresh = -1;
				onDataChanged(paginableShowThreadResponse.getResponseContent(), paginableShowThreadResponse.getPageInfo().getPageNumber());
				if (page > 1) {
					listAdapter.selectPage(page);
				}
			}

			@Override
			public void onServerRequestError(AppError error) {
				// Errors show a dialog but leave the jump target at its value, so the next
				// successful load still selects that page.
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}

	/**
	 * Replaces the thread with the server's copy, so later subscription, search and reply actions
	 * use the latest state.
	 */
	private void onDataChanged(ShowThreadResponse showThreadResponse, int page) {
		thread = showThreadResponse.getThread();
		configureAccordingThread(thread, page);
		redrawModerateForumButtons();
	}
	
	  
	/**
	 * Sets the enabled and checked state of the moderation toggles from the selection. With none
	 * selected all four buttons are disabled. With one, each toggle shows that post's state, and
	 * the attachment toggle is enabled only if the post has attachments or moderated ones.
	 */
	private void redrawModerateForumButtons() {
		List<Post> selectedPosts = listAdapter.getModerateItems();
		
		ToggleButton deleteBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_delete);
		ToggleButton approvePostBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve_post);
		ToggleButton approveAttachBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve_att);
		Button moveBtn = (Button) forumModerateButtons.findViewById(R.id.moderate_move);

		switch(selectedPosts.size()){
		case 0:
			deleteBtn.setEnabled(false);
			approvePostBtn.setEnabled(false);
			approveAttachBtn.setEnabled(false);
			moveBtn.setEnabled(false);
			break;
		case 1:
			Post item = selectedPosts.get(0);
			deleteBtn.setEnabled(true);
			approvePostBtn.setEnabled(true);
			moveBtn.setEnabled(true);
			approveAttachBtn.setEnabled(item.hasAttachments() || item.hasModeratedAttachments());
			deleteBtn.setChecked(item.isDeleted());
			approvePostBtn.setChecked(item.isApproved());
			approveAttachBtn.setChecked(item.isAttachmentsApproved());
			break;
		default:
			// With several posts each toggle starts from the first post's state and stays enabled
			// only while every post matches it. Example: first post deleted and second not, so
			// delete is disabled while approve can stay enabled. The loop also visits the first
			// post, which always matches itself.
			Iterator<Post> i = selectedPosts.iterator();
			boolean deletedEnabled = true;
			boolean appPostEnabled = true;
			boolean appAttachsEnabled = false;
			Post firstElement = selectedPosts.get(0);
			appAttachsEnabled = firstElement.hasAttachments() || firstElement.hasModeratedAttachments();
			
			boolean deleted = firstElement.isDeleted();
			boolean approvedPost = firstElement.isApproved();
			boolean approvedAttachs = firstElement.isAttachmentsApproved();
			deleteBtn.setChecked(deleted);
			approvePostBtn.setChecked(approvedPost);
			approveAttachBtn.setChecked(approvedAttachs);
			while(i.hasNext()){
				Post iteratedPost = i.next();
				deletedEnabled = deletedEnabled && deleted == iteratedPost.isDeleted();
				appPostEnabled = appPostEnabled && approvedPost == iteratedPost.isApproved();
				appAttachsEnabled = appAttachsEnabled && approvedAttachs == iteratedPost.isAttachmentsApproved() && (iteratedPost.hasAttachments() || iteratedPost.hasModeratedAttachments());
			}
			deleteBtn.setEnabled(deletedEnabled);
			approvePostBtn.setEnabled(appPostEnabled);
			approveAttachBtn.setEnabled(appAttachsEnabled);
			break;
		}
		
	}
	
	/**
	 * Redraws before swapping the bars so the moderation buttons match the current selection, then
	 * tells the adapter, which controls the row checkboxes.
	 */
	private void setModerateMode(boolean mode) {
		if (mode) {
			redrawModerateForumButtons();
			swapBottomButtons(forumButtons, forumModerateButtons);
		} else {
			redrawModerateForumButtons();
			swapBottomButtons(forumModerateButtons, forumButtons);
		}
		listAdapter.setModerateMode(mode);
	}

	private void swapBottomButtons(View hiddenView, View shownView) {
		hiddenView.setVisibility(View.GONE);
		shownView.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Holds the arguments of one copy or move request so it can be replayed after a rejected
	 * title.
	 */
	private final class TitleRequestParams {
		public final ServerRequestListener<Boolean> listener;
		public final List<String> ids;
		public final Forum forum;
		public final int requestCode;

		public TitleRequestParams(ServerRequestListener<Boolean> listener, List<String> ids, Forum forum, int requestCode) {
			this.listener = listener;
			this.ids = ids;
			this.forum = forum;
			this.requestCode = requestCode;
		}
	}
	
}
