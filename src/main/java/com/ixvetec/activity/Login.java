/*
 * Checks that both fields are non-empty, shows a modal progress dialog, and sends the user name
 * with the MD5 of the password; every callback hides the dialog. On success it stores the user
 * name, opens ForumsMainList with clear-top and finishes, so Back does not return to the login
 * form. Errors and cancellation show a dialog and keep the form open.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

/**
 * Logs a member in with a user name and password, then opens the forum list.
 */
public class Login extends BaseActivity implements View.OnClickListener {

	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button loginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		usernameEditText = (EditText) findViewById(R.id.username_edittext);
		passwordEditText = (EditText) findViewById(R.id.password_edittext);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
	}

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

	/**
	 * No main menu before logging in.
	 */
	@Override
	public boolean showMainMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// The click is acted on only when it comes from the login button.
		if (v == loginButton) {
			String username = usernameEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
				showDialog(DialogHelper.INGRESE_USERNAME_PASSWORD);
				return;
			}
			// Only the MD5 of the password travels.
			showModalProgressDialog();
			ServicesManager.getServerRequestBuilder().buildLoginServerRequest(username, StringUtils.md5(password),
					createLoginServerRequestListener(username)).asyncExecute();
		}
	}

	private ServerRequestListener<String> createLoginServerRequestListener(final String username) {
		return new ServerRequestListener<String>() {
			@Override
			public void onServerRequestSuccess(String userId) {
				hideModalProgressDialog();
				// The request layer has kept the session and the user id; the name is kept here.
				ServicesManager.getAuthenticator().setUsername(username);
				// Clear-top drops activities above an existing ForumsMainList; finish() removes
				// this form as well.
				NavigationActivityHelper.startActivityWithClearTop(Login.this, ForumsMainList.class);
				finish();
			}

			@Override
			public void onServerRequestError(AppError error) {
				hideModalProgressDialog();
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
				hideModalProgressDialog();
				// Unlike the other screens, a cancelled login tells the user instead of just
				// closing the progress dialog.
				showDialog(DialogHelper.OPERATION_WAS_CANCELED);
			}
		};
	}
}
