/*
 * Builds profile field rows from the profile_field_item layout, each showing a title and a value.
 * buildViewHolder stores both text views in a holder. fillView casts it back to this class's
 * ViewHolder, writes the field's title and value, and returns the view it was given.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.ProfileField;

public class ProfileFieldViewAdapter extends ViewAdapter<ProfileField> {

	public ProfileFieldViewAdapter(Context context) {
		super(R.layout.profile_field_item, context);
	}

	@Override
	protected BaseViewHolder<ProfileField> buildViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
		holder.valueText = (TextView) convertView.findViewById(R.id.value_text);

		return holder;
	}

	@Override
	protected View fillView(ProfileField item,
			BaseViewHolder<ProfileField> viewHolder, View view) {
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.titleText.setText(item.getTitle());
		holder.valueText.setText(item.getValue());

		return view;
	}

	protected class ViewHolder extends BaseViewHolder<ProfileField> {
		TextView titleText;
		TextView valueText;
	}
}
