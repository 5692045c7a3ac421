/*
 * Base for tab screens that keeps a busy indicator from the layout and a modal connecting dialog
 * on reference counts, and can add ad layouts as a list header and footer when ads are enabled.
 * onCreate drops the title and makes the main-thread handler, onPostCreate finds the indicator by
 * id and raises it above its siblings, and onResume and onPause reapply or hide it from the count.
 * Dialogs come from DialogHelper, the options menu is replaced by the main menu dialog, search
 * goes to an overridable hook, and toasts can trigger a follow-up action 2.5 seconds later.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;

public abstract class BaseTabActivity extends TabActivity {

    private static final String TAG = BaseTabActivity.class.getSimpleName();

    /**
     * The indicator must be part of the subclass layout under this id. Without it, findViewById
     * returns null and every visibility change is skipped.
     */
    private static final int INDETERMINATE_PROGRESS_BAR_RESOURCE_ID = R.id.indeterminate_progress_bar;

    private View indeterminateProgressBar;
    /**
     * Number of callers that currently want the indicator. Visibility changes only on the steps
     * from 0 to 1 and from 1 to 0.
     */
    private int progressBarCount = 0;
    private int modalProgressDialogCount = 0;
    private Handler handler;

    /**
     * Inflates two separate ad views, because one view cannot be both the header and the footer of
     * the list.
     */
    protected void addHeaderAndFooterWhirlAds(ListView listView) {
        addHeaderWhirlAds(listView);
        addFooterWhirlAds(listView);
    }

    protected void addFooterWhirlAds(ListView listView) {
        // When ads are disabled, the list is left unchanged.
        if ( ServicesManager.isADSEnabled() ) {
            View adWhirlMainLayoutBottom = getLayoutInflater( ).inflate( R.layout.adslayout, null );
            listView.addFooterView( adWhirlMainLayoutBottom );
        }
    }

    protected void addHeaderWhirlAds(ListView listView) {
        if ( ServicesManager.isADSEnabled() ) {
            View adWhirlMainLayoutTop = getLayoutInflater( ).inflate( R.layout.adslayout, null );
            listView.addHeaderView( adWhirlMainLayoutTop );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        handler = new Handler();
    }

    @Override
    protected void onPostCreate( Bundle savedInstanceState ) {
        super.onPostCreate( savedInstanceState );
        // Looked up after onCreate, so the subclass has already set its content.
        indeterminateProgressBar = findViewById( INDETERMINATE_PROGRESS_BAR_RESOURCE_ID );
        if ( indeterminateProgressBar != null ) {
            // Bring to front
            indeterminateProgressBar.bringToFront();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause hides the indicator whatever the count, so resuming with a count of 1 or more
        // shows it again.
        if ( progressBarCount > 0 ) {
            setIndeterminateProgressBarVisibility( View.VISIBLE );
        } else {
            setIndeterminateProgressBarVisibility( View.INVISIBLE );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        setIndeterminateProgressBarVisibility( View.INVISIBLE );
    }

    @Override
    protected Dialog onCreateDialog( int id ) {
        return DialogHelper.onCreateDialog( this, id );
    }

    protected void showDialog( AppError error ) {
        DialogHelper.showDialog( this, error );
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // The search key goes to doSearchMethod, and all other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_SEARCH ? doSearchMethod() : super.onKeyDown( keyCode, event );
    }

    /**
     * The default returns true, which consumes the search key without any action. Subclasses
     * override it to search.
     */
    public boolean doSearchMethod() {
        return true;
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
    public boolean onPrepareOptionsMenu( Menu menu ) {
        // Opens the main menu dialog, titled with the app name, with getMenuEntryClass as the
        // current entry.
        if ( showMainMenu() ) {
            MainMenuBuilder.showMainMenuDialog( this, getString( R.string.app_name ), getMenuEntryClass() );
        }

        // Returning false keeps the standard options menu from showing, which leaves only the
        // dialog.
        return false;
    }

    protected void showIndeterminateProgressBar() {
        // Example: show, show gives a count of 2 with the bar made visible once. Then hide, hide
        // returns the count to 0 and hides the bar.
        if ( progressBarCount++ == 0 ) {
            setIndeterminateProgressBarVisibility( View.VISIBLE );
        }
    }

    protected void hideIndeterminateProgressBar() {
        if ( --progressBarCount == 0 ) {
            setIndeterminateProgressBarVisibility( View.INVISIBLE );
        }

        if ( progressBarCount < 0 ) {
            // Reached only when hides outnumber shows.
            Log.w( TAG, "WARNING: The progressBarCount is less than " + " zero" );
        }
    }

    protected void showModalProgressDialog() {
        // The connecting dialog comes from DialogHelper.onCreateDialog. It is shown once, however
        // many callers overlap.
        if ( modalProgressDialogCount++ == 0 ) {
            showDialog( DialogHelper.CONNECTING_PROGRESS_DIALOG );
        }
    }

    protected void hideModalProgressDialog() {
        // Only the hide that returns the count to 0 dismisses the dialog.
        if ( --modalProgressDialogCount == 0 ) {
            dismissDialog( DialogHelper.CONNECTING_PROGRESS_DIALOG );
        }

        if ( modalProgressDialogCount < 0 ) {
            Log.w( TAG, "WARNING: The modalProgressDialogCount is less than " + " zero" );
        }
    }

    private void setIndeterminateProgressBarVisibility( int visibility ) {
        // Skipped when the layout has no indicator, or before onPostCreate has run. onResume
        // applies the count later.
        if ( indeterminateProgressBar != null ) {
            indeterminateProgressBar.setVisibility( visibility );
        }
    }

    protected void showToast( int stringId ) {
        Toast toast = Toast.makeText( this, stringId, Toast.LENGTH_SHORT );
        toast.setGravity( Gravity.CENTER, 0, 0 );
        toast.show();
    }

    protected void showToast( int stringId, Runnable afterToast ) {
        showToast( stringId );
        // The follow-up runs on the handler created in onCreate, 2500 ms of uptime after the toast
        // shows.
        handler.postAtTime( afterToast, SystemClock.uptimeMillis() + 2500L );
    }

    protected void showToast( final String s ) {
        Toast toast = Toast.makeText( this, s, Toast.LENGTH_SHORT );
        toast.setGravity( Gravity.CENTER, 0, 0 );
        toast.show();
    }

    protected void showToast( final String s, Runnable afterToast ) {
        showToast( s );
        handler.postAtTime( afterToast, SystemClock.uptimeMillis() + 2500L );
    }
}
