/*
 * Builds private-message folder rows from the privatemessages_folders_item layout. buildViewHolder
 * stores the title view in a holder. fillView casts that holder back to this class's ViewHolder,
 * writes the folder name and returns the view it was given.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.PrivateEditFoldersItem;

public class PrivateMessagesFoldersViewAdapter extends
		ViewAdapter<PrivateEditFoldersItem> {

	public PrivateMessagesFoldersViewAdapter(Context context) {
		super(R.layout.privatemessages_folders_item, context);
	}

	@Override
	protected BaseViewHolder<PrivateEditFoldersItem> buildViewHolder(
			View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.titleText = (TextView) convertView
				.findViewById(R.id.title_text);

		return holder;
	}

	@Override
	protected View fillView(PrivateEditFoldersItem item,
			BaseViewHolder<PrivateEditFoldersItem> viewHolder, View view) {
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.titleText.setText(item.getFoldername());

		return view;
	}

	protected class ViewHolder extends BaseViewHolder<PrivateEditFoldersItem> {
		TextView titleText;
	}
}
