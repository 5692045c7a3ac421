package com.ixvetec.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;

/**
 * This class creates the Dialogs used by a ixveTec client app.
 * IDs of the Dialogs used by the {@link Activity} instances are also defined, which should be
 * used instead of creating custom Dialog IDs.
 */
public class DialogHelper {
    /**
     * Dialog IDs must stay distinct. Any ID not listed here reaches the default branch and is used
     * as a string resource ID for the message.
     */
    public static final int CONNECTING_PROGRESS_DIALOG = 1; //Connecting Dialog ID Int constant
    public static final int LOADING_PROGRESS_DIALOG = 2; //Loading Dialog ID Int constant
    
    public static final int OPERATION_WAS_CANCELED = 3;
    public static final int ENTER_SEARCH_TEXT = 4;
    public static final int SEARCH_NO_MATCHES = 5;
    public static final int WORDS_VERY_COMMON = 6;
    
    /**
     * Kept well away from the 1 to 6 range so it cannot clash with the other fixed IDs.
     */
    public static final int INGRESE_USERNAME_PASSWORD = 1004;

    
    /**
     * Creates the {@link Dialog} based on the given ID.
     * It should be called from within the <code>onCreateDialog(int id)</code> method in all subclasses
     * of {@link Activity}.
     * @param context - An {@link Activity} instance created from the Context which creates the Dialog.
     * @param id - ID of the Dialog to create.
     * @return The {@link Dialog} instance created.
     */
    public static Dialog onCreateDialog(Activity context, int id){
        Dialog dialog = null;
        switch (id) {
		case CONNECTING_PROGRESS_DIALOG:
			// The connecting dialog cannot be cancelled by the user, while the loading dialog
			// below can.
			dialog = createProgressDialog(context, R.string.progress_dialog_connecting_message,false);
			break;
		case LOADING_PROGRESS_DIALOG:
			dialog = createProgressDialog(context, R.string.progress_dialog_loading_message,true);
			break;
		case OPERATION_WAS_CANCELED:
			// The cancelled-operation message appears under the login title, not the search title.
			dialog = createAlertDialog(context, R.string.dialog_login_title, R.string.operation_was_canceled_error_message);
			break;
			
		case ENTER_SEARCH_TEXT:
			dialog = createAlertDialog(context, R.string.dialog_search_title, R.string.dialog_enter_search_text);
			break;
		case SEARCH_NO_MATCHES:
			dialog = createAlertDialog(context, R.string.dialog_search_title, R.string.dialog_no_matches_text);
			break;
			
		case WORDS_VERY_COMMON:
			dialog = createAlertDialog(context, R.string.dialog_search_title, R.string.words_very_common_error_message);
			break;
			
		case INGRESE_USERNAME_PASSWORD:
			dialog = createAlertDialog(context, R.string.dialog_login_title, R.string.dialog_ingrese_username_password_message);
			break;
		default:
			// Here the ID itself must be a valid string resource; the dialog shows it as the
			// message with no title. App resource IDs are large values, so they do not land on the
			// small fixed IDs above.
			dialog = createAlertDialog(context, id);
			break;
		}
        
        return dialog;
    }

    /**
     * Shows the given {@link AppError} within a Alert Dialog to the user
     * @param context - An {@link Activity} instance created from the Context which creates the Dialog.
     * @param error - the {@link AppError} instance to display to the user.
     */
    public static void showDialog(Activity context, AppError error){
    	DialogHelper.showDialog(context, context.getString(R.string.dialog_error_title), error);
    }
    
    /**
     * Shows the given {@link AppError} within a Alert Dialog to the user
     * with a title
     * @param context - An {@link Activity} instance created from the Context which creates the Dialog.
     * @param error - the {@link AppError} instance to display to the user.
     */
    public static void showDialog(Activity context, String title, AppError error){
    	// Showing a dialog on a finishing Activity can fail because its window is going away. In
    	// that case the error is dropped without being shown.
    	if(!context.isFinishing()){
    		// The error must be non-null, since its user message is read directly.
    		Dialog dialog = DialogHelper.createAlertDialog(context, title, error.getUserMessage());
    		dialog.show();
    	}
    }

    /**
     * Creates an Alert Dialog with the given title and message.
     * @param context - An {@link Activity} instance created from the Context which creates the Dialog.
     * @param title - The title of the Alert Dialog
     * @param message - The message of the Alert Dialog
     * @return The {@link Dialog} instance created.
     */
    protected static Dialog createAlertDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
            .setTitle(title)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(message)
            .setPositiveButton(R.string.dialog_ok_button_text, null)
            .create();

    }

    /**
     * Creates an Alert Dialog with the given title and message (identified using its ID).
     * @param context - An {@link Activity} instance created from the Context which creates the Dialog.
     * @param titleId - The ID of the title of the Alert Dialog
     * @param messageId - The ID of the message of the Alert Dialog
     * @return The {@link Dialog} instance created.
     */
    protected static Dialog createAlertDialog(Context context, int titleId, int messageId) {
        return new AlertDialog.Builder(context)
            .setTitle(titleId)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(messageId)
            .setPositiveButton(R.string.dialog_ok_button_text, null)
            .create();
    }
    
    /**
     * Creates an Alert Dialog with the given description (identified using its ID).
     * @param context - An {@link Activity} instance created from the Context which creates the Dialog.
     * @param messageId - The ID of the message of the Alert Dialog
     * @return The {@link Dialog} instance created.
     */
    protected static Dialog createAlertDialog(Context context, int messageId) {
        // No title is set, unlike the other two alert builders.
        return new AlertDialog.Builder(context)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(messageId)
            .setPositiveButton(R.string.dialog_ok_button_text, null)
            .create();
    }

    /**
     * Creates a Progress Dialog with the given Message Id.
     * @param context - An {@link Activity} instance created from the Context which creates the Dialog.
     * @param messageId - The ID of the message of the Progress Dialog
     * @param cancelable - Whether the Progress Dialog can be canceled
     * @return The {@link Dialog} instance created.
     */
    protected static Dialog createProgressDialog(Activity context, int messageId,boolean cancelable ) {
        final ProgressDialog dialog = new ProgressDialog(context);
        // The message text is resolved once, at creation time.
        dialog.setMessage(context.getString(messageId));
        // Indeterminate, so it shows a spinner with no progress value.
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        return dialog;
    }

}
