/*
 * Reuses ProfileTab for the member logged in. It overrides only the title, the About label and the
 * menu entry, and rewrites the notification action into the one ProfileTab reads.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixvetec.build_253.R;

/**
 * The logged-in member's own profile: ProfileTab started without a user id, under its own title
 * and About label. Its main menu entry is ProfileTab.
 */
public class MyProfileTab extends ProfileTab {

	/**
	 * The action the notifications send to open the visitor messages tab.
	 */
	public static final String INTENT_ACTION_MESSAGES_TAB = "com.ixvetec.activity.INTENT_ACTION_MESSAGES_TAB";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ProfileTab knows the messages tab by SHOW_VISITOR_MESSAGES_ACTION only.
		if (INTENT_ACTION_MESSAGES_TAB.equals(getIntent().getAction())) {
			// Rewritten before super.onCreate, so ProfileTab's setup already sees
			// SHOW_VISITOR_MESSAGES_ACTION.
			getIntent().setAction(SHOW_VISITOR_MESSAGES_ACTION);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.profile_my_title_text);
	}

	@Override
	protected String getAboutTabLabel() {
		return getString(R.string.profile_about_me_tab_text);
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return ProfileTab.class;
	}
}
