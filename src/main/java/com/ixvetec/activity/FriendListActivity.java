/*
 * Pages the logged-in member's friends into a list. A MemberServerRequest for the current user id
 * with "friends" supplies the data, FriendListExtractor pulls Friend items out of each
 * MemberResponse, and FriendListAdapter draws the rows. PaginableListAdapter joins them and
 * fetches further pages. The listener only reports errors with a dialog; successful pages are left
 * to the paginable adapter.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.helper.FriendListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.FriendListAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

/**
 * The logged-in member's friends, page by page, as ProfileFriendsList lists another member's.
 */
public class FriendListActivity extends BaseListActivity {

	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;

	private MemberServerRequest memberServerRequest;
	private FriendListAdapter friendListAdapter;

	private PaginableListAdapter<Friend, MemberResponse> friendListPaginableAdapter;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reuses the visitor messages layout for its title text and paginable list.
		setContentView(R.layout.visitormessages_list);
		((TextView) findViewById(R.id.title_text)).setText(R.string.profile_friends_tab_text);

		IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener = createMemberServerRequestListener();
		// The user id is read from the stored session once, when the screen is created.
		memberServerRequest = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(memberRequestlistener,
				ServicesManager.getAuthenticator().getUserId(), "friends");

		// Avatars load into their image views with the default logged-user avatar as the fallback
		// drawable.
		ImageViewDownloadImageListener downloadImageListener = new ImageViewDownloadImageListener(this,
				R.drawable.default_logged_user_avatar);
		friendListAdapter = new FriendListAdapter(this, downloadImageListener);

		friendListPaginableAdapter = new PaginableListAdapter<Friend, MemberResponse>(this,
				(PaginableListView) findViewById(R.id.list_paginble), friendListAdapter, memberServerRequest, new FriendListExtractor(),
				memberRequestlistener);

		// Kept before setAdapter, as in the other paginable lists.
		addHeaderAndFooterWhirlAds();
		getListView().setAdapter(friendListPaginableAdapter);
		// Loads the first page; the paginable adapter fetches the later pages.
		friendListPaginableAdapter.refresh();
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

			@Override
			public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {
			}

			@Override
			public void onServerRequestError(AppError error) {
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}
}
