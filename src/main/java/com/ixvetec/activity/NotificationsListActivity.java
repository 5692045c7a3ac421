/*
 * Lists the user's notification counts and opens the matching screen when one is tapped. The list
 * comes from the intent extra when a caller supplied it. Otherwise an empty list is shown and a
 * forum request is sent, and its listener refills that same list and tells the adapter to redraw.
 * A single cached listener serves both the request and its cancellation in onDestroy.
 * NotificationAdapter renders each entry with a reused view holder, and onItemClick picks a screen
 * by comparing the entry's name with the type constants.
 */
package com.ixvetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvetec.build_253.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

public class NotificationsListActivity extends BaseListActivity implements AdapterView.OnItemClickListener {
	/**
	 * Renders each Notification as its count beside its phrase, backed directly by the list passed
	 * to the constructor.
	 */
	private class NotificationAdapter extends ArrayAdapter<Notification> {

		/**
		 * Caches the two text views of one inflated cell and is stored as that cell's tag, so
		 * recycled cells skip findViewById.
		 */
		private class NotificationHolder {
			TextView notificationCount;
			TextView notificationPhrase;
		}

		public NotificationAdapter(Context context, List<Notification> objects) {
			super(context, R.layout.notification_cell, R.id.notification_phrase, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Notification item = getItem(position);
			NotificationHolder holder;

			// A null convertView means no recycled row is available, so a new cell is inflated and
			// its holder attached. Otherwise the holder saved earlier is reused and only the two
			// texts change.
			if (convertView == null) {
				holder = new NotificationHolder();
				convertView = View.inflate(getContext(), R.layout.notification_cell, null);
				holder.notificationCount = (TextView) convertView.findViewById(R.id.notification_count);
				holder.notificationPhrase = (TextView) convertView.findViewById(R.id.notification_phrase);
				convertView.setTag(holder);
			} else {
				holder = (NotificationHolder) convertView.getTag();
			}

			holder.notificationCount.setText(item.getTotal());
			holder.notificationPhrase.setText(item.getPhrase());
			return convertView;
		}
	}

	/**
	 * Intent extra key under which a caller may pass a serializable ArrayList of notifications;
	 * when it is present, no server request is made.
	 */
	public static final String INTENT_EXTRA_NOTIFICATIONS = "com.ixvetec.activity.NotificationsListActivity.notifications";

	/**
	 * Values compared with Notification.getName() in onItemClick to choose the destination screen.
	 */
	private static final String NOTIFICATION_TYPE_PMUNREAD = "pmunread";
	private static final String NOTIFICATION_TYPE_VMUNREADCOUNT = "vmunreadcount";
	private static final String NOTIFICATION_TYPE_VMMODERATEDCOUNT = "vmmoderatedcount";
	private static final String NOTIFICATION_TYPE_FRIENDREQCOUNT = "friendreqcount";
	private static final String NOTIFICATION_TYPE_PCUNREADCOUNT = "pcunreadcount";
	private static final String NOTIFICATION_TYPE_PCMODERATEDCOUNT = "pcmoderatedcount";
	private static final String NOTIFICATION_TYPE_SOCGROUPREQCOUNT = "socgroupreqcount";
	private static final String NOTIFICATION_TYPE_SOCGROUPINVITECOUNT = "socgroupinvitecount";
	private static final String NOTIFICATION_TYPE_GMMODERATEDCOUNT = "gmmoderatedcount";

	private static final String TAG = NotificationsListActivity.class.getName();

	/**
	 * Shared by the adapter and the request listener: the adapter displays this list and the
	 * listener refills it.
	 */
	private List<Notification> notifList;

	private ServerRequest<ApiForumResponse> notificationRequest;
	private IServerRequest.ServerRequestListener<ApiForumResponse> requestListener;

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
	protected void onDestroy() {
		// A notification request still under way must not reach this screen once it is gone.
		if (requestListener != null) {
			ServerRequest.cancelRequestsForListener(requestListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_list);

		((TextView) findViewById(R.id.title_text)).setText(R.string.notifications_title);

		// The empty view is added beside the list so the list shows it while there are no
		// notifications, for example while the request is still loading.
		View emptyView = getLayoutInflater().inflate(R.layout.no_data_view, null);
		((ViewGroup) getListView().getParent()).addView(emptyView);
		getListView().setEmptyView(emptyView);

		// take the notifications from the intent; if they are not there,
		// request them from the server
		notifList = (ArrayList<Notification>) getIntent().getSerializableExtra(INTENT_EXTRA_NOTIFICATIONS);
		// A missing extra leaves notifList null. The progress bar shown here is hidden by any of
		// the listener's three callbacks.
		if (notifList == null) {
			notifList = new ArrayList<Notification>();
			notificationRequest = ServicesManager.getServerRequestBuilder().buildForumServerRequest(getRequestListener());
			notificationRequest.asyncExecute();
			showIndeterminateProgressBar();
		}

		addHeaderWhirlAds();

		setListAdapter(new NotificationAdapter(this, notifList));
		getListView().setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListAdapter listAdapter;
		// A list with header or footer views wraps the real adapter in a HeaderViewListAdapter, so
		// it is unwrapped before checking that the click belongs to a NotificationAdapter.
		if (parent.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter hViewAdapter = (HeaderViewListAdapter) parent.getAdapter();
			listAdapter = hViewAdapter.getWrappedAdapter();
		} else {
			listAdapter = (ListAdapter) parent.getAdapter();
		}

		if (listAdapter instanceof NotificationAdapter) {
			// The list view's getItemAtPosition accounts for header rows, so position can be used
			// as given.
			Notification item = (Notification) parent.getItemAtPosition(position);

			// The vmunreadcount and vmmoderatedcount entries both open the user's own profile on
			// the messages tab, and the two pc entries both open the album list. The socgroup and
			// gmmoderated entries match but start nothing, and a name matching no constant is
			// ignored.
			if (NOTIFICATION_TYPE_PMUNREAD.equals(item.getName())) {
				// go to the private messages
				NavigationActivityHelper.startActivity(getListView().getContext(), PrivateMessagesTab.class);
			} else if (NOTIFICATION_TYPE_VMUNREADCOUNT.equals(item.getName())) {
				// open the own profile on the messages tab
				NavigationActivityHelper.startProfile(getListView().getContext(), ServicesManager.getAuthenticator().getUserId(), "com.ixvetec.activity.INTENT_ACTION_MESSAGES_TAB");
			} else if (NOTIFICATION_TYPE_VMMODERATEDCOUNT.equals(item.getName())) {
				// open the own profile on the messages tab
				NavigationActivityHelper.startProfile(getListView().getContext(), ServicesManager.getAuthenticator().getUserId(), "com.ixvetec.activity.INTENT_ACTION_MESSAGES_TAB");
			} else if (NOTIFICATION_TYPE_FRIENDREQCOUNT.equals(item.getName())) {
				// go to the friend list
				NavigationActivityHelper.startFriendListActivity(this);
			} else if (NOTIFICATION_TYPE_PCUNREADCOUNT.equals(item.getName())) {
				// go to the album list
				NavigationActivityHelper.startActivity(getListView().getContext(), AlbumListActivity.class);
			} else if (NOTIFICATION_TYPE_PCMODERATEDCOUNT.equals(item.getName())) {
				// go to the album list
				NavigationActivityHelper.startActivity(getListView().getContext(), AlbumListActivity.class);
			} else if (NOTIFICATION_TYPE_SOCGROUPREQCOUNT.equals(item.getName())) {
				// not handled
			} else if (NOTIFICATION_TYPE_SOCGROUPINVITECOUNT.equals(item.getName())) {
				// not handled
			} else if (NOTIFICATION_TYPE_GMMODERATEDCOUNT.equals(item.getName())) {
				// not handled
			}
		}
	}

	/**
	 * Creates the listener once and keeps it, so onDestroy can cancel requests using the same
	 * instance the request was built with.
	 */
	private IServerRequest.ServerRequestListener<ApiForumResponse> getRequestListener() {
		if (requestListener == null) {
			requestListener = new IServerRequest.ServerRequestListener<ApiForumResponse>() {
				@Override
				public void onServerRequestSuccess(ApiForumResponse response) {
					hideIndeterminateProgressBar();
					// The adapter was built over notifList, so clear() empties that list and the
					// loop refills it from the response; notifyDataSetChanged then redraws the
					// rows.
					ArrayAdapter<?> adapt = (ArrayAdapter<?>) getListAdapter();
					adapt.clear();
					for (Notification notif : response.getNotifications()) {
						notifList.add(notif);
					}
					adapt.notifyDataSetChanged();
				}

				@Override
				public void onServerRequestError(AppError error) {
					// On error the list stays as it was, which is empty when no notifications came
					// in the intent.
					hideIndeterminateProgressBar();
					showDialog(error);
				}

				@Override
				public void onServerRequestCanceled() {
					hideIndeterminateProgressBar();
				}
			};
		}
		return requestListener;
	}

}
