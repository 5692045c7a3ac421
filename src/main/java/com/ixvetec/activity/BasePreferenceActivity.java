/*
 * Base for preference screens that hides the window title, lays a floating busy indicator over the
 * content, and keeps reference counts for that indicator and for a modal connecting dialog.
 * onCreate makes the main-thread handler, onPostCreate adds the indicator, and onResume and
 * onPause reapply or hide it from the count. Dialog creation and error dialogs go through
 * DialogHelper, the options menu is replaced by the main menu dialog, and the search key is routed
 * to an overridable hook. Toast helpers can schedule a follow-up action on the handler about 2.5
 * seconds later.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.util.DialogHelper;

public abstract class BasePreferenceActivity extends PreferenceActivity {

    private static final String TAG = BasePreferenceActivity.class.getSimpleName();

    private View indeterminateProgressBar;
    /**
     * Number of callers that currently want the indicator. Shows and hides must pair, and only the
     * steps from 0 to 1 and from 1 to 0 change visibility.
     */
    private int progressBarCount = 0;
    private int modalProgressDialogCount = 0;
    /**
     * Created in onCreate on the main thread, so it is null before then and any work posted to it
     * runs on the main thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        handler = new Handler();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs in onPostCreate so the subclass content from onCreate already exists. The
        // indicator is inflated with no parent, then added as a second content view sized to wrap
        // its layout.
        indeterminateProgressBar = getLayoutInflater().inflate(R.layout.indeterminate_progress_bar,
                                                               null);
        getWindow().addContentView(indeterminateProgressBar,
                                   new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                              ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always hides the indicator, so it is restored from the count here. For example,
        // two shows followed by a pause leave the count at 2, and the indicator reappears on
        // resume.
        if (progressBarCount > 0) {
            setIndeterminateProgressBarVisibility(View.VISIBLE);
        } else {
            setIndeterminateProgressBarVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setIndeterminateProgressBarVisibility(View.INVISIBLE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return DialogHelper.onCreateDialog(this, id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is consumed by doSearchMethod, and every other key gets the default
        // handling.
        return keyCode == KeyEvent.KEYCODE_SEARCH?doSearchMethod():super.onKeyDown(keyCode, event);
    }

    /**
     * Hook for subclasses. The default returns true, which marks the search key as handled and
     * does nothing else.
     */
    public boolean doSearchMethod() {
        return true;
    }

    protected void showDialog(AppError error) {
        DialogHelper.showDialog(this, error);
    }

    /**
     * @return Indicates if the activity should show the main menu
     */
    public boolean showMainMenu() {
        return true;
    }

    /**
     * @return Returns the class that will be used to reference this activity from the main menu
     */
    public Class<? extends Activity> getMenuEntryClass() {
        return getClass();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false stops the system options menu from appearing. The menu key therefore
        // opens the main menu dialog, or does nothing when showMainMenu is false.
        if (showMainMenu()) {
            MainMenuBuilder.showMainMenuDialog(this,
                                               getString(R.string.app_name),
                                               getMenuEntryClass());
        }
        return false;
    }

    protected void showIndeterminateProgressBar() {
        // The post-increment compares the old value, so only the first of several overlapping
        // shows makes the indicator visible.
        if (progressBarCount++ == 0) {
            setIndeterminateProgressBarVisibility(View.VISIBLE);
        }
    }

    protected void hideIndeterminateProgressBar() {
        // Example: show, show, hide leaves the count at 1 and the indicator still visible. The
        // second hide brings the count to 0 and hides it.
        if (--progressBarCount == 0) {
            setIndeterminateProgressBarVisibility(View.INVISIBLE);
        }
        
        if (progressBarCount < 0) {
            Log.w(TAG, "WARNING: The progressBarCount is less than " + " zero");
        }
    }

    protected void showModalProgressDialog() {
        // The connecting dialog is built by DialogHelper.onCreateDialog. Shows and hides must pair,
        // just as for the progress bar counter.
        if (modalProgressDialogCount++ == 0) {
            showDialog(DialogHelper.CONNECTING_PROGRESS_DIALOG);
        }
    }

    protected void hideModalProgressDialog() {
        // Dismisses only when the last overlapping caller hides. dismissDialog expects the dialog
        // that was shown earlier under the same id.
        if (--modalProgressDialogCount == 0) {
            dismissDialog(DialogHelper.CONNECTING_PROGRESS_DIALOG);
        }
        
        if (modalProgressDialogCount < 0) {
            Log.w(TAG, "WARNING: The modalProgressDialogCount is less than " + " zero");
        }    
    }

    private void setIndeterminateProgressBarVisibility(int visibility) {
        // The indicator is null until onPostCreate, so a show from onCreate only raises the count,
        // and onResume applies it later.
        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.setVisibility(visibility);
        }
    }

    protected Handler getHandler() {
        return handler;
    }

    protected void showToast(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(int stringId, Runnable afterToast) {
        showToast(stringId);
        // Runs afterToast on the main-thread handler 2500 ms of uptime after the toast is shown.
        // It depends on onCreate having created the handler.
        handler.postAtTime(afterToast,
                           SystemClock.uptimeMillis() + 2500L);
    }

    protected void showToast(final String s) {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(final String s, Runnable afterToast) {
        showToast(s);
        handler.postAtTime(afterToast,
                           SystemClock.uptimeMillis() + 2500L);
    }
}
