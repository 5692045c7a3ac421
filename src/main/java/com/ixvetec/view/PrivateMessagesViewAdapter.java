/*
 * Fills private-message rows and opens a message when its row is tapped. fillView writes the
 * title, a sender or recipient line and the unread marker, then makes this adapter the row's click
 * listener. onClick looks up the row's item through getData and starts the message screen with
 * that item's pm id and folder id.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListItem.RecipientInfo;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.SharedPreferencesHelper;

import java.util.List;

public class PrivateMessagesViewAdapter extends
		ViewAdapter<PrivateMessageListItem> implements View.OnClickListener {

	public PrivateMessagesViewAdapter(Activity context) {
		super(R.layout.privatemessages_list_item, context);
	}

	@Override
	protected BaseViewHolder<PrivateMessageListItem> buildViewHolder(
			View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		holder.usernameAndDateText = (TextView) convertView
				.findViewById(R.id.username_and_date_text);
		holder.contentText = (TextView) convertView
				.findViewById(R.id.content_text);
		holder.unreadIcon = (ImageView) convertView
				.findViewById(R.id.unread_icon);

		return holder;
	}

	@Override
	protected View fillView(PrivateMessageListItem item,
			BaseViewHolder<PrivateMessageListItem> viewHolder, View view) {
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.titleText.setText(item.getTitle());
		// Joins the recipient usernames with ", " and then cuts the final separator, so users a
		// and b give "a, b, " and then "a, b".
		String nameString = "";
		List<RecipientInfo> recipientInfos = item.getRecipientinfos();
		for (RecipientInfo recipientInfo : recipientInfos) {
			nameString += recipientInfo.getUsername() + ", ";
		}
		nameString = nameString.substring(0, nameString.length() - 2);
		// Folder id -1 selects the "to" wording and every other folder id uses the "from" wording;
		// both are filled with the names and the formatted date.
		if (item.getFolderid() == -1) { // If Outbox message
			holder.usernameAndDateText.setText(getContext().getString(
					R.string.pm_to_username_sent_on_tag, nameString,
					item.getFormattedDate()));
		} else {
			holder.usernameAndDateText.setText(getContext().getString(
					R.string.pm_from_username_sent_on_tag, nameString,
					item.getFormattedDate()));
		}

		if (item.isUnread()) {
			holder.unreadIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the text does not shift
			// between read and unread rows.
			holder.unreadIcon.setVisibility(View.INVISIBLE);
		}

		view.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {
		PrivateMessageListItem privateMessage = getData(view);

		// Opening an unread message sets three dirty flags in shared preferences before
		// navigating; opening a read message leaves them unchanged.
		if (privateMessage.isUnread()) {
			SharedPreferencesHelper.setPreference(getContext(),
					"pmListInboxDirty", true);
			SharedPreferencesHelper.setPreference(getContext(),
					"pmListSentDirty", true);
			SharedPreferencesHelper.setPreference(getContext(),
					"pmFolderListDirty", true);
		}

		NavigationActivityHelper.startPMActivity(getContext(),
				privateMessage.getPmid(), privateMessage.getFolderid());
	}

	protected class ViewHolder extends BaseViewHolder<PrivateMessageListItem> {
		TextView titleText;
		TextView usernameAndDateText;
		TextView contentText;
		ImageView unreadIcon;
	}
}
