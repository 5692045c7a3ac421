/*
 * Hosts inbox, sent and folders tabs, each backed by an intent for a list activity. The launching
 * action picks which tab is shown first. With the folders action, it also passes a folder id
 * through, so the folders tab opens that folder directly.
 */
package com.ixvetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;

/**
 * Activity to list private messages in tabs for send/inbox/folders with
 * differents actions
 * 
 */
public class PrivateMessagesTab extends BaseTabActivity {

	private static final String TAG = PrivateMessagesTab.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatemessages_tab);

		Resources res = getResources();
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;

		// Get the intent that launched the activity
		String action = getIntent().getAction();

		// Inbox
		String inboxText = getString(R.string.privatemessages_inbox_tab_text);
		// Tabs are added in the order inbox, sent, folders, which matches indexes 0, 1 and 2 used
		// with setCurrentTab below.
		spec = tabHost.newTabSpec("inbox").setIndicator(inboxText, res.getDrawable(R.drawable.pm_tab_inbox))
				.setContent(getPrivateMessagesInboxEntriesIntent(PrivateMessagesInboxEntriesList.LIST_PM_INBOX_ACTION));
		tabHost.addTab(spec);

		// Sent
		String sentText = getString(R.string.privatemessages_sent_tab_text);
		spec = tabHost.newTabSpec("sent").setIndicator(sentText, res.getDrawable(R.drawable.pm_tab_sent))
				.setContent(getPrivateMessagesInboxEntriesIntent(PrivateMessagesInboxEntriesList.LIST_PM_SENT_ACTION));
		tabHost.addTab(spec);

		// Folders
		String foldersText = getString(R.string.privatemessages_folders_tab_text);
		// With the folders action, the caller's folder id (default 1) is forwarded; otherwise -2
		// keeps the folders tab on its folder list.
		if (action != null && action.equals(PrivateMessagesInboxEntriesList.LIST_PM_FOLDERS_ACTION)) {
			spec = tabHost
					.newTabSpec("folders")
					.setIndicator(foldersText, res.getDrawable(R.drawable.pm_tab_folders))
					.setContent(
							getFoldersIntent(getIntent().getIntExtra(PrivateMessagesFoldersList.INTENT_EXTRA_FOLDER_FOLDERID,
									1)));
		}
		else {
			spec = tabHost
					.newTabSpec("folders")
					.setIndicator(foldersText, res.getDrawable(R.drawable.pm_tab_folders))
					.setContent(getFoldersIntent(-2));
		}
		tabHost.addTab(spec);

		// Any other action, including none, leaves TabHost on its default, the first tab added.
		if (action != null && action.equals(PrivateMessagesInboxEntriesList.LIST_PM_INBOX_ACTION)) {
			tabHost.setCurrentTab(0);
		}
		else if (action != null && action.equals(PrivateMessagesInboxEntriesList.LIST_PM_SENT_ACTION)) {
			tabHost.setCurrentTab(1);
		}
		else if (action != null && action.equals(PrivateMessagesInboxEntriesList.LIST_PM_FOLDERS_ACTION)) {
			tabHost.setCurrentTab(2);
		}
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
	 * An id above -2 adds SHOW_FOLDER_ACTION, and the id is always added as an extra. For example,
	 * -2 gives no action, so the folder list shows; 1 gives the action, so folder 1 opens once the
	 * folders load.
	 */
	private Intent getFoldersIntent(final int folderid) {
		Intent intent = new Intent();
		intent.setClass(this, PrivateMessagesFoldersList.class);
		// -2 means no folder has to be opened directly
		if (folderid > -2) {
			intent.setAction(PrivateMessagesFoldersList.SHOW_FOLDER_ACTION);
		}
		intent.putExtra(PrivateMessagesFoldersList.INTENT_EXTRA_FOLDER_FOLDERID, folderid);

		return intent;
	}

	/**
	 * Each list tab learns its folder only from the action set here.
	 */
	private Intent getPrivateMessagesInboxEntriesIntent(String action) {
		Intent intent = new Intent().setClass(this, PrivateMessagesInboxEntriesList.class);
		intent.setAction(action);
		return intent;
	}
}
