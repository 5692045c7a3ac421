/*
 * Builds the app's main menu as an IconContextMenu and acts on the entry picked. The section
 * entries come from three parallel arrays, followed by a Log out entry whose id lies past their
 * indexes. Picking a section starts its screen through NavigationActivityHelper. Picking Log out
 * sends the logout request, which on success restarts at Login and otherwise shows the error in a
 * dialog.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.CmsTab;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.Login;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

/**
 * The main menu the MENU key opens: one entry per section of the app, then Log out.
 */
public class MainMenuBuilder {

	/**
	 * The screen of each entry; a screen names the entry it belongs to by getMenuEntryClass. The
	 * entry's action id is its index here.
	 */
	private static final Class<?>[] ENTRY_CLASSES = { ForumsMainList.class, BlogsTab.class, CmsTab.class,
			PrivateMessagesTab.class, ProfileTab.class, NotificationsListActivity.class };
	/**
	 * ENTRY_TITLES and ENTRY_ICONS must match ENTRY_CLASSES in length and order, because one index
	 * reads all three arrays.
	 */
	private static final int[] ENTRY_TITLES = { R.string.main_menu_forums, R.string.main_menu_blogs,
			R.string.main_menu_articles, R.string.main_menu_messages, R.string.main_menu_profile,
			R.string.main_menu_notifications };
	private static final int[] ENTRY_ICONS = { R.drawable.ic_thread, R.drawable.ic_blog, R.drawable.ic_article,
			R.drawable.ic_menu_messages, R.drawable.ic_menu_profile, R.drawable.ic_menu_notifications };
	/**
	 * With six entries this is 6, one past the last entry index, so it never clashes with a
	 * screen's id.
	 */
	private static final int LOGOUT_ACTION_ID = ENTRY_CLASSES.length;

	/**
	 * The entry of currentEntry is marked, and picking it does nothing; picking another brings its
	 * screen to the front, finishing those above it.
	 */
	public static void showMainMenuDialog(final Activity activity, String title, final Class<? extends Activity> currentEntry) {
		Resources resources = activity.getResources();
		IconContextMenu menu = new IconContextMenu(activity);
		for (int i = 0; i < ENTRY_CLASSES.length; i++) {
			String entryTitle = activity.getString(ENTRY_TITLES[i]);
			if (ENTRY_CLASSES[i] == currentEntry) {
				// The plain title is passed as the argument of the main_menu_current_entry format
				// string, which yields the marked title.
				entryTitle = activity.getString(R.string.main_menu_current_entry, entryTitle);
			}
			menu.addItem(resources, entryTitle, ENTRY_ICONS[i], i);
		}
		menu.addItem(resources, activity.getString(R.string.main_menu_logout), R.drawable.ic_menu_logout, LOGOUT_ACTION_ID);

		menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
			@Override
			public void onClick(int menuId) {
				if (menuId == LOGOUT_ACTION_ID) {
					ServicesManager.getServerRequestBuilder().buildLogoutServerRequest(createLogoutServerRequestListener(activity)).asyncExecute();
				} else if (ENTRY_CLASSES[menuId] != currentEntry) {
					NavigationActivityHelper.startActivityWithClearTop(activity, ENTRY_CLASSES[menuId]);
				}
			}
		});
		menu.createMenu(title).show();
	}

	/**
	 * Once logged out, Login starts a new task, so that Back cannot return to a screen of the
	 * member who left.
	 */
	private static ServerRequestListener<String> createLogoutServerRequestListener(final Activity activity) {
		return new ServerRequestListener<String>() {
			@Override
			public void onServerRequestSuccess(String accessToken) {
				activity.startActivity(new Intent(activity, Login.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			}

			@Override
			public void onServerRequestError(AppError error) {
				DialogHelper.showDialog(activity, error);
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}
}
