/*
 * Builds profile category rows from the profile_category_item layout. buildViewHolder keeps the
 * title view in a holder. fillView casts that holder back to this class's ViewHolder, sets the
 * category title and returns the same view.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.ProfileCategory;

public class ProfileCategoryViewAdapter extends
		ViewAdapter<ProfileCategory> {

	public ProfileCategoryViewAdapter(Context context) {
		super(R.layout.profile_category_item, context);
	}

	@Override
	protected BaseViewHolder<ProfileCategory> buildViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.titleText = (TextView) convertView
				.findViewById(R.id.title_text);
		return holder;
	}

	@Override
	protected View fillView(ProfileCategory item,
			BaseViewHolder<ProfileCategory> viewHolder, View view) {
		ViewHolder holder = (ViewHolder) viewHolder;
		holder.titleText.setText(item.getTitle());

		return view;
	}

	protected class ViewHolder extends BaseViewHolder<ProfileCategory> {
		TextView titleText;
	}

}
