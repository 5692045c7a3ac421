/*
 * Asks for a forum URL and key and saves them for demo use, after a welcome alert. On save, the
 * URL must parse as a java.net.URL and the key must be exactly eight letters or digits. Valid
 * values are stored through NetworkConfig and Login is started with a clear-top start. Invalid
 * values bring up an alert. The back key is consumed, so the screen is left by saving valid
 * values.
 */
package com.ixvetec.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.BrandConstants;
import com.ixvetec.build_253.R;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.NetworkConfig;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Activity that accepts your own forum info for a demo purpose
 */
public class Demo extends BaseActivity implements View.OnClickListener {

  private Button saveButton;

  private EditText forumUrlEditText;

  private EditText forumKeyEditText;

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);   
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.demo);
    saveButton = (Button) findViewById(R.id.save_button);
    saveButton.setOnClickListener(this);

    // These view ids reuse the username and password fields of the layout for the forum URL and
    // the key.
    forumUrlEditText = (EditText) findViewById(R.id.username_edittext);
    // Only a hint is shown; the field starts empty.
    forumUrlEditText.setHint(BrandConstants.BRAND_URL);

    forumKeyEditText = (EditText) findViewById(R.id.password_edittext);

    AlertDialog.Builder welcomeAlert = new AlertDialog.Builder(this);
    welcomeAlert.setTitle(getText(R.string.app_name));
    welcomeAlert.setIcon(android.R.drawable.ic_dialog_alert);
    welcomeAlert.setMessage(getText(R.string.demo_alert_message));
    welcomeAlert.setPositiveButton(R.string.dialog_ok_button_text, null);
    welcomeAlert.show();
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }
  
  @Override
  public boolean showMainMenu() {
    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes the back key, so pressing back does nothing on this screen.
    if (KeyEvent.KEYCODE_BACK == keyCode) {
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onClick(View v) {
    if (v == saveButton) {
      String forumUrl = forumUrlEditText.getText().toString();
      String forumKey = forumKeyEditText.getText().toString();

      // Values are saved only after both checks pass. A failure leaves the earlier demo settings
      // untouched.
      if (verifyForumInfo(forumUrl, forumKey)) {
        NetworkConfig.setDemoForumInfo(getApplicationContext(), forumUrl, forumKey);

        // navigate to login activity
        goToLogin();
      } else {
        AlertDialog.Builder welcomeAlert = new AlertDialog.Builder(this);
        welcomeAlert.setTitle(getText(R.string.app_name));
        welcomeAlert.setIcon(android.R.drawable.ic_dialog_alert);
        welcomeAlert.setMessage(getText(R.string.demo_invalid_foruminfo));
        welcomeAlert.setPositiveButton(R.string.dialog_ok_button_text, null);
        welcomeAlert.show();
      }
    }
  }

  /**
   * Verify if we have a valid URL for forum URL field and look at the format of
   * the key
   */
  private boolean verifyForumInfo(String forumUrl, String forumKey) {
    try {
      // The URL is built only to check it. A string with no protocol, such as one without "http:",
      // throws and fails.
      new URL(forumUrl);
    } catch (MalformedURLException urlEx) {
      return false;
    }

    // The whole key must be exactly 8 letters or digits, e.g. "abCD1234" passes and "abc" or
    // "abc,1234" fails.
    return forumKey.matches("[a-zA-Z0-9]{8}");
  }

  /**
   * go to login activity
   */
  private void goToLogin() {
    // start Login activity on top
    NavigationActivityHelper.startActivityWithClearTop(this, Login.class);
  }

}
