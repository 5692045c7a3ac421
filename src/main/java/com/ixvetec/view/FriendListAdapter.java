/*
 * Builds friend rows directly in getView, without a view holder. Each call inflates friend_item
 * only when no recycled row is given, then looks up the name and avatar views, writes the friend's
 * name, starts the avatar download and binds a fresh click listener.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;

/**
 * A member's friends: avatar and name each. A tap opens that friend's profile.
 */
public class FriendListAdapter extends UpdatableArrayAdapter<Friend> {

	private Activity activity;
	private DownloadImageListener avatarDownloadImageListener;

	public FriendListAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
		super(activity.getApplicationContext(), R.id.username_text, new ArrayList<Friend>());
		this.activity = activity;
		this.avatarDownloadImageListener = avatarDownloadImageListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false gives the row the parent's
			// layout params without adding it; the list adds the row itself.
			convertView = activity.getLayoutInflater().inflate(R.layout.friend_item, parent, false);
		}
		final Friend friend = getItem(position);
		((TextView) convertView.findViewById(R.id.username_text)).setText(friend.getUsername());
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		ServicesManager.getImageCache().asyncDownloadImage(friend.getAvatarurl(), avatarDownloadImageListener, avatar);
		// A new listener on every call captures this position's friend, so a recycled row opens
		// the right profile.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationActivityHelper.startProfile(activity, friend.getUserid());
			}
		});
		return convertView;
	}
}
