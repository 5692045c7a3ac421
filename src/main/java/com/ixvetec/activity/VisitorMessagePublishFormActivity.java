/*
 * Posts a message to one user's visitor message area by reusing PublishFormActivity with its
 * content type, media and title fields hidden, so only the body remains. The target user id comes
 * from the launching intent. Submitting runs a server request asynchronously behind a modal
 * progress dialog. On success it flags the stored visitor message list as changed, returns
 * RESULT_OK with the launching intent, and closes after a toast.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class VisitorMessagePublishFormActivity extends PublishFormActivity {
	
	/**
	 * Key of the string extra that names the receiving user; without it the form shows a toast and
	 * closes.
	 */
	public static final String INTENT_EXTRA_USERID = "INTENT_EXTRA_USERID";

	private String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Hide not relevant components
		findViewById(R.id.publish_content_type_title).setVisibility(View.GONE);
		findViewById(R.id.publish_content_type).setVisibility(View.GONE);
		findViewById(R.id.images).setVisibility(View.GONE);
		findViewById(R.id.videos).setVisibility(View.GONE);
		findViewById(R.id.publish_title).setVisibility(View.GONE);		
		
		userid = getIntent().getStringExtra(INTENT_EXTRA_USERID);
		// onCreate itself keeps going; the cancel result and finish happen only when the toast's
		// Runnable runs.
		if(userid == null) {
			showToast("Invalid UserID", new Runnable() {
				
				@Override
				public void run() {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected int getActivityTitle() {
		return R.string.visitor_message_new_message;
	}

	/**
	 * Left empty, so the change action does nothing on this form.
	 */
	@Override
	public void onClickChange(View v) {
				
	}

	@Override
	public void onClickSubmit(View v) {
		
		IServerRequest.ServerRequestListener<Boolean> listener = new IServerRequest.ServerRequestListener<Boolean> () {

			@Override
			public void onServerRequestSuccess(final Boolean response) {
				hideModalProgressDialog();
				visitorMessageSuccessComplete();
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

		// TODO: disable everything while submitting

		String message = editorBody.getText().toString().trim();
		
		// The trimmed body needs at least three characters: for example, "hi" has length 2, so it
		// shows the too-short dialog and sends nothing.
		if (message.length() > 2)  {
			request = ServicesManager.getServerRequestBuilder().buildVisitorMessageMessageServerRequest(
					userid,
					message,
					listener);		
			// request is a field inherited from the parent form.
			request.asyncExecute();
			
			// The listener hides this dialog on success, error or cancel.
			showModalProgressDialog();
		}
		else {
			showDialog(R.string.visitor_message_too_short);
		}
		
	}

	protected void visitorMessageSuccessComplete() {
		
		// Other code can read this preference flag to learn that the visitor message list needs
		// reloading.
		SharedPreferencesHelper.setPreference(
				getApplicationContext(),
				"visitorMessagesListDirty",
				true);
		
		// Returns the launching intent, so the caller gets INTENT_EXTRA_USERID back with the
		// result.
		setResult(RESULT_OK, getIntent());
		
		showToast(R.string.visitor_message_sent_success, new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		});
	}
	
	
	
}
