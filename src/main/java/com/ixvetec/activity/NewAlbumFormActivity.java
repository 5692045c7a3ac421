/*
 * Shows a form for creating an album from a title, a description and a type picked in a spinner,
 * and sends it to the server as an album update request when the submit button's handler runs.
 * onCreate must bind the three views before onClickSubmit reads them. The request reports back
 * through a listener that routes to onSendSuccess or onSendError, and both of them first hide the
 * progress bar that was shown when sending began. Umeng analytics sessions are opened and closed
 * in onResume and onPause.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.apimethods.AlbumUpdateAlbumServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;

public class NewAlbumFormActivity  extends BaseActivity {
	protected EditText description;
	protected Spinner type;
	protected EditText title;



	protected ArrayAdapter<String> autoCompleteAdapter;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.new_album_form);

		((TextView) findViewById(R.id.title_text)).setText(R.string.new_album_title);

		description = (EditText) findViewById(R.id.new_album_description);
		type = (Spinner) findViewById(R.id.new_album_type);
		title = (EditText) findViewById(R.id.new_album_title);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	public void onClickSubmit(View v)
	{

		// All three values must be non-empty before anything is sent. The progress bar shown below
		// is hidden again on success, error or cancel.
		if (description.getText().toString().equals("") || type.getSelectedItem().toString().equals("") || title.getText().toString().equals("")) {
			// nothing is sent while a field is empty
		}
		else {
			showIndeterminateProgressBar();
			// Arguments go in the order title, description, type, taken as the raw field text.
			// Each of the listener's three callbacks ends with the progress bar hidden.
			AlbumUpdateAlbumServerRequest req = ServicesManager.getServerRequestBuilder().buildAlbumUpdateAlbumServerRequest(
					title.getText().toString(), description.getText().toString(),type.getSelectedItem().toString(), new  IServerRequest.ServerRequestListener<Boolean>() {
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
	}

	protected void onSendError(AppError error) {
		hideIndeterminateProgressBar();
		showDialog(error);
	}

	protected void onSendSuccess() {
		hideIndeterminateProgressBar();
		// Marks the album list as stale in shared preferences under albumListDirty, so any screen
		// that reads that flag can reload it. The activity closes only once the toast's callback
		// runs.
		SharedPreferencesHelper.setPreference(this.getApplicationContext(), "albumListDirty", true);
		showToast(R.string.new_album_created, new Runnable() {
			@Override
			public void run() {
				NewAlbumFormActivity.this.finish();
			}

		});
	}

}
