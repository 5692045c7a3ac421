/*
 * Compose screen for a new private message, a reply or a forward; the intent action selects the
 * title and which fields are pre-filled. onCreate also loads the user's buddy list in the
 * background to feed the recipient auto-complete. Send requires all three fields and posts an
 * insert request. On success, it marks the Inbox, Sent and folder lists dirty and finishes after a
 * toast. On failure, it maps known error codes to specific dialogs. Discard asks for confirmation
 * unless every field is empty.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.PrivateInsertPMServerRequest;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

import java.util.List;

public class PrivateMessageFormActivity extends BaseActivity {
	public static final String INTENT_ACTION_NEW = "com.ixvetec.activity.PrivateMessageFormActivity.NEW";
	public static final String INTENT_ACTION_REPLY = "com.ixvetec.activity.PrivateMessageFormActivity.REPLY";
	public static final String INTENT_ACTION_FORWARD = "com.ixvetec.activity.PrivateMessageFormActivity.FORWARD";
	/**
	 * Serialized PrivateShowPMResponse that the reply and forward actions read to pre-fill the
	 * form; the new action does not use it.
	 */
	public static final String INTENT_EXTRA_SHOWPMRESPONSE = "com.ixvetec.activity.PrivateMessageFormActivity.showpmresponse";

	protected AutoCompleteTextView pmRecipients;
	protected EditText pmSubject;
	protected EditText pmBody;
	protected ArrayAdapter<String> autoCompleteAdapter;
	/**
	 * Set only for reply and forward; stays null for a new message.
	 */
	private PrivateShowPMResponse response;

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

		Intent in = getIntent();
		String action = in.getAction();

		setContentView(R.layout.pm_form);
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(getActivityTitle());

		TextView fromText = (TextView) findViewById(R.id.pm_from);
		// The sender line shows the currently authenticated username.
		fromText.setText("From: "
				+ ServicesManager.getAuthenticator().getUsername());

		pmBody = (EditText) findViewById(R.id.pm_body);
		pmSubject = (EditText) findViewById(R.id.pm_subject);
		pmRecipients = (AutoCompleteTextView) findViewById(R.id.pm_recipients);

		// The progress bar covers the buddy-list request and is hidden by each of its three
		// callbacks.
		showIndeterminateProgressBar();

		ServicesManager
				.getServerRequestBuilder()
				.buildProfileBuddylistServerRequest(
						new IServerRequest.ServerRequestListener<ProfileBuddylistResponse>() {

							@Override
							public void onServerRequestSuccess(
									ProfileBuddylistResponse response) {
								hideIndeterminateProgressBar();
								constructAutoCompleteAdapter(response);
							}

							@Override
							public void onServerRequestCanceled() {
								hideIndeterminateProgressBar();
							}

							@Override
							public void onServerRequestError(AppError error) {
								hideIndeterminateProgressBar();
								showDialog(error);
							}
						}).asyncExecute();

		// fill-in some fields according to the action
		if (INTENT_ACTION_NEW.equals(action)) {

		} else if (INTENT_ACTION_REPLY.equals(action)) {
			response = (PrivateShowPMResponse) in
					.getSerializableExtra(INTENT_EXTRA_SHOWPMRESPONSE);

			// A reply is addressed to the sender. A forward leaves the recipients blank.
			pmRecipients.setText(response.getFromusername());
			pmSubject.setText("RE: " + response.getTitle());
			pmBody.requestFocus();
		} else if (INTENT_ACTION_FORWARD.equals(action)) {
			response = (PrivateShowPMResponse) in
					.getSerializableExtra(INTENT_EXTRA_SHOWPMRESPONSE);

			// A forward quotes the original BBCode body inside a QUOTE tag naming the original
			// sender, for example [QUOTE=alice]text[/QUOTE].
			pmSubject.setText("FW: " + response.getTitle());
			pmBody.setText("[QUOTE=" + response.getFromusername() + "]"
					+ response.getBody().getMessage_bbcode() + "[/QUOTE]");
		}
	} // onCreate

	/**
	 * With a null or empty buddy list, no adapter is set and the recipient field has no
	 * suggestions.
	 */
	protected void constructAutoCompleteAdapter(ProfileBuddylistResponse response) {
		List<Friend> friends = response.getBuddylist();

		// create the auto-complete adapter from profiles
		if ((friends != null) && (friends.size() > 0)) {
			String[] friendNames = new String[friends.size()];
			for (int i = 0; i < friends.size(); i++) {
				friendNames[i] = friends.get(i).getUsername();

				Log.d(getCallingPackage(), friendNames[i]);
			}

			autoCompleteAdapter = new ArrayAdapter<String>(this,
					R.layout.pm_form_auto_complete_item, friendNames);

			pmRecipients.setAdapter(autoCompleteAdapter);
			// AutoCompleteTextView raises a threshold of 0 or less to 1, so suggestions appear
			// after the first typed character.
			pmRecipients.setThreshold(0);
		}
	} // constructAutoCompleteAdapter

	/**
	 * An unknown or missing action falls back to the new-message title, matching the fallback in
	 * onCreate where nothing is pre-filled.
	 */
	private int getActivityTitle() {

		Intent in = getIntent();
		String action = in.getAction();

		return (INTENT_ACTION_NEW.equals(action) ? R.string.pmform_title_new
				: (INTENT_ACTION_REPLY.equals(action) ? R.string.pmform_title_reply
						: (INTENT_ACTION_FORWARD.equals(action) ? R.string.pmform_title_forward
								: R.string.pmform_title_new)));
	}

	/**
	 * If any field is empty, the method returns without feedback or a request; whitespace-only
	 * text still counts as filled.
	 */
	public void onClickSend(View v) {
		// Check if essential not left blank
		if ((pmBody.getText().toString().equals(""))
				|| (pmSubject.getText().toString().equals(""))
				|| (pmRecipients.getText().toString().equals("")))
			return;

		// request the background task to create a POST request and execute it
		showIndeterminateProgressBar();
		PrivateInsertPMServerRequest req = ServicesManager
				.getServerRequestBuilder().buildPrivateInsertPMServerRequest(
						pmBody.getText().toString(),
						pmSubject.getText().toString(),
						pmRecipients.getText().toString(),
						new IServerRequest.ServerRequestListener<Boolean>() {

							@Override
							public void onServerRequestSuccess(Boolean response) {
								onSendSuccess();
							}

							@Override
							public void onServerRequestError(AppError error) {
								onSendError(error);
							}

							@Override
							public void onServerRequestCanceled() {
								hideIndeterminateProgressBar();
							}
						});

		req.asyncExecute();
	}

	/**
	 * Handler for the send error scenario
	 */
	protected void onSendError(AppError error) {
		hideIndeterminateProgressBar();
		// The two known server codes get specific messages; any other error shows the generic
		// error dialog.
		if (error.getCode().equals("pmrecipientsnotfound"))
			showDialog(R.string.pm_recipients_not_found);
		else if (error.getCode().equals("archivepm_limitexceed"))
			showDialog(R.string.pm_daily_limit_exceeded);
		else
			showDialog(error);
	}

	/**
	 * Handler for send success scenario
	 */
	protected void onSendSuccess() {
		hideIndeterminateProgressBar();

		// forces refresh on Inbox and Sent PMs and the folder list
		SharedPreferencesHelper.setPreference(getApplicationContext(),
				"pmListInboxDirty",
				true);
		SharedPreferencesHelper.setPreference(getApplicationContext(),
				"pmListSentDirty",
				true);
		SharedPreferencesHelper
				.setPreference(getApplicationContext(),
						"pmFolderListDirty",
						true);

		showToast(R.string.privatemessages_message_sent, new Runnable() {
			public void run() {
				PrivateMessageFormActivity.this.finish();
			}
		});
	}

	public void onClickDiscard(View v) {
		// The form closes at once only when all three fields are empty; otherwise the discard
		// prompt asks first.
		if (pmBody.getText().toString().equals("")
				&& pmSubject.getText().toString().equals("")
				&& pmRecipients.getText().toString().equals("")) {
			finish();
		} else {
			showDialog(R.string.pm_discard_prompt);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {

		switch (id) {
		// Confirming the prompt closes the form without sending, and declining leaves the text in
		// place.
		case R.string.pm_discard_prompt: {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(id);
			alert.setPositiveButton(R.string.dialog_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							PrivateMessageFormActivity.this.finish();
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
		default:
			return DialogHelper.onCreateDialog(this, id);
		}
	}
}
