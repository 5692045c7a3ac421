/*
 * Gives list screens the same base services as BaseActivity: no title bar, a main-thread Handler,
 * a counted indeterminate progress bar and connecting dialog, error dialogs, centered toasts, the
 * search key hook and the main menu dialog. It differs in that ads become list header and footer
 * rows, which a subclass adds by calling the ad methods itself, the Handler is visible to
 * subclasses, and the progress-bar methods are public and hold this activity's lock while they
 * update the count.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;

public abstract class BaseListActivity extends ListActivity {

    private static final int INDETERMINATE_PROGRESS_BAR_RESOURCE_ID = R.id.indeterminate_progress_bar;

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Created in onCreate on the main thread; subclasses may post to it directly.
     */
    protected Handler handler;

    private View indeterminateProgressBar;
    private int progressBarCount = 0;
    private int modalProgressDialogCount = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        handler = new Handler();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Found after the subclass's onCreate has set its layout; without that view the visibility
        // calls do nothing while the count still changes.
        indeterminateProgressBar = findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCE_ID);
        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.bringToFront();
        }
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

    public void showDialog(AppError error) {
        DialogHelper.showDialog(this, error);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
            return doSearchMethod();
        else
            return super.onKeyDown(keyCode, event);
    }

    public boolean doSearchMethod() {
        return true;
    }

    protected void addHeaderAndFooterWhirlAds() {
        addHeaderWhirlAds();
        addFooterWhirlAds();
    }

    /**
     * Each call inflates a fresh ad view and adds it as a list header when ads are enabled, so
     * calling it twice adds two rows.
     */
    protected void addHeaderWhirlAds()
    {
        if (ServicesManager.isADSEnabled()) {
        View adWhirlMainLayoutTop = getLayoutInflater().inflate(R.layout.adslayout, null);
        getListView().addHeaderView(adWhirlMainLayoutTop);
        }
    }

    /**
     * Footer counterpart of addHeaderWhirlAds, placed below the last list row.
     */
    protected void addFooterWhirlAds()
    {
        if (ServicesManager.isADSEnabled()) {
        View adWhirlMainLayoutBottom = getLayoutInflater().inflate(R.layout.adslayout, null);
        getListView().addFooterView(adWhirlMainLayoutBottom);
        }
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
            // Returning false keeps the platform options menu closed; the custom dialog takes its
            // place.
            MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), getMenuEntryClass());
        }
        return false;
    }

    public void showIndeterminateProgressBar() {
        // The lock makes the increment and the visibility change one step for callers on different
        // threads.
        synchronized (this) {
            if (progressBarCount ++ == 0) {
                setIndeterminateProgressBarVisibility(View.VISIBLE);
            }
        }
    }

    public void hideIndeterminateProgressBar() {
        synchronized (this) {
            // Only the step from 1 to 0 hides the bar; a count below zero is logged and left as it
            // is.
            if (-- progressBarCount == 0) {
                setIndeterminateProgressBarVisibility(View.INVISIBLE);
            }
            if (progressBarCount < 0) {
                Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
            }
        }
    }

    protected void showModalProgressDialog() {
        // Only the first of nested calls shows the connecting dialog, and only the matching last
        // hide dismisses it.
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

    protected void showToast(int stringId) {
        Toast toast = Toast.makeText(this, stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToast(int stringId, Runnable afterToast) {
        showToast(stringId);
        // afterToast is posted to run 2500 ms later; onCreate must have run first so that handler
        // is set.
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
