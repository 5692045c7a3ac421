/*
 * Common base for the app's activities. It removes the title bar, keeps a main-thread Handler for
 * delayed work, and offers counted progress indicators, error dialogs, centered toasts and footer
 * ads. The indeterminate progress bar and the connecting dialog are reference counted, so nested
 * show calls need as many hide calls, and only the first show and the last hide change what is on
 * screen. The lifecycle hooks keep the bar in step with the count: onPostCreate finds the view
 * once the subclass has set its layout, onResume restores it from the count, and onPause hides it
 * without touching the count.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import com.ixvetec.util.ServicesManager;

public abstract class BaseActivity extends Activity {

    private static final int INDETERMINATE_PROGRESS_BAR_RESOURCE_ID = R.id.indeterminate_progress_bar;

    private static final String TAG = BaseActivity.class.getSimpleName();

    private Handler handler;

    private View indeterminateProgressBar;
    private int progressBarCount = 0;
    private int modalProgressDialogCount = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the subclass calls setContentView, which is why subclasses call
        // super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created on the thread running onCreate, the main thread, so posted Runnables run there;
        // the toast overloads that take a Runnable need it set.
        handler = new Handler();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Looked up here because the subclass's layout is in place only after its onCreate; a
        // layout without this id leaves it null, and every visibility call then does nothing.
        indeterminateProgressBar = findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCE_ID);
        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.bringToFront();
        }
        addFooterWhirlAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
            return doSearchMethod();
        else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning true marks the search key as handled, so the platform search does not open;
     * subclasses override this to react.
     */
    public boolean doSearchMethod() {
        return true;
    }

    protected void showDialog(AppError error) {
        DialogHelper.showDialog(this, error);
    }

    public boolean showMainMenu() {
        return true;
    }

    public Class<? extends Activity> getMenuEntryClass() {
        return this.getClass();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (showMainMenu()) {
            // The menu is shown as a custom dialog, and returning false keeps the platform options
            // menu from opening.
            MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), getMenuEntryClass());
        }
        return false;
    }

    protected void showIndeterminateProgressBar() {
        // Post-increment: only the step from 0 to 1 shows the bar. Example: show, show, hide
        // leaves the count at 1 and the bar visible.
        if (progressBarCount ++ == 0) {
            setIndeterminateProgressBarVisibility(View.VISIBLE);
        }
    }

    protected void hideIndeterminateProgressBar() {
        if (-- progressBarCount == 0) {
            setIndeterminateProgressBarVisibility(View.INVISIBLE);
        }
        // More hides than shows are only logged; at -1 the next show brings the count to 0 without
        // showing the bar.
        if (progressBarCount < 0) {
            Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
        }
    }

    protected void showModalProgressDialog() {
        // The connecting dialog is created through onCreateDialog, and subclasses that override it
        // pass unknown ids to super.
        if (modalProgressDialogCount ++ == 0)
            showDialog(DialogHelper.CONNECTING_PROGRESS_DIALOG);
    }

    protected void hideModalProgressDialog() {
        if (-- modalProgressDialogCount == 0) {
            dismissDialog(DialogHelper.CONNECTING_PROGRESS_DIALOG);
        }
        if (modalProgressDialogCount < 0) {
            Log.w(TAG, "WARNING: The modalProgressDialogCount is less than  zero");
        }
    }

    private void setIndeterminateProgressBarVisibility(int visibility) {
        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.setVisibility(visibility);
        }
    }

    protected void addFooterWhirlAds() {
        // Ads go into the layout's ads container only when ads are enabled and that container
        // exists.
        if (ServicesManager.isADSEnabled()) {
        ViewGroup adWhirlLayoutBottom = (ViewGroup) BaseActivity.this.findViewById(R.id.adscontainer);
        if(adWhirlLayoutBottom != null)
        {
           View adswhirllayout=getLayoutInflater().inflate(R.layout.adslayout,null);
           adWhirlLayoutBottom.addView(adswhirllayout);
        }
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
        // afterToast runs 2500 ms later on the handler's thread, whether or not the toast is still
        // showing.
        handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
    }

    protected void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(String text, Runnable afterToast) {
        showToast(text);
        handler.postAtTime(afterToast, SystemClock.uptimeMillis() + 2500);
    }
}
