/*
 * Shows a member's friends in a paged list. The first page comes in the intent as a serialized
 * member response. From that response it takes the member's user id and builds a "friends" member
 * request, which the PaginableListAdapter uses to fetch further pages. It seeds the adapter's
 * cache with the given page, so that page does not need to be fetched. The title bar is hidden in
 * every case.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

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
 * List activity for Friends
 */
public class ProfileFriendsList extends BaseListActivity {

	private static final String TAG = ProfileFriendsList.class.getSimpleName();
	private static final Class<? extends Activity> MAIN_MENU_ENTRY_CLASS = ProfileTab.class;

	/**
	 * Must hold a PaginableServerResponse of MemberResponse as a Serializable.
	 */
	public static final String INTENT_EXTRA_MEMBER_RESPONSE = "INTENT_EXTRA_MEMBER_RESPONSE";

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

		setContentView(R.layout.visitormessages_list);

		// Unchecked cast of the extra; if it is absent, no adapter is set and the list stays
		// empty.
		PaginableServerResponse<MemberResponse> response = (PaginableServerResponse<MemberResponse>) getIntent().getSerializableExtra(
				INTENT_EXTRA_MEMBER_RESPONSE);

		if (response != null) {
			IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> memberRequestlistener = createMemberServerRequestListener();
			// The user id comes from the passed response's member info, and "friends" selects what
			// the member request fetches.
			memberServerRequest = ServicesManager
					.getServerRequestBuilder()
					.buildMemberServerRequest(memberRequestlistener, response.getResponseContent().getMemberInfo().getUserid(),
							"friends");

			// Friend avatars show this default drawable until their images are downloaded.
			ImageViewDownloadImageListener downloadImageListener = new ImageViewDownloadImageListener(this,
					R.drawable.default_logged_user_avatar);
			friendListAdapter = new FriendListAdapter(this, downloadImageListener);

			friendListPaginableAdapter = new PaginableListAdapter<Friend, MemberResponse>(this,
					(PaginableListView) findViewById(R.id.list_paginble), friendListAdapter, memberServerRequest, new FriendListExtractor(),
					createMemberServerRequestListener());

			addHeaderAndFooterWhirlAds();
			// Ads are added before the adapter is set on the list.
			getListView().setAdapter(friendListPaginableAdapter);
			// The first page was already loaded by the caller
			friendListPaginableAdapter.addPageToCache(response);
		}

		// The title bar is hidden whether or not a response was passed in.
		View header = findViewById(R.id.title_bar_layout);
		header.setVisibility(View.GONE);
	}

	@Override
	public Class<? extends Activity> getMenuEntryClass() {
		return MAIN_MENU_ENTRY_CLASS;
	}

	/**
	 * Errors show as a dialog; success and cancellation do nothing here.
	 */
	private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
		return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

			@Override
			public void onServerRequestSuccess(final PaginableServerResponse<MemberResponse> response) {

			}

			@Override
			public void onServerRequestError(final AppError error) {
				showDialog(error);
			}

			@Override
			public void onServerRequestCanceled() {
			}
		};
	}

}
