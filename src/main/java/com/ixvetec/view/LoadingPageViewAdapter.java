/*
 * Fills a row whose whole view is a TextView with the number of the page being loaded, formatted
 * through the paginable_loading_page string.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_253.R;

/**
 * Row at an edge of a paginable list that tells a page is being loaded.
 */
public class LoadingPageViewAdapter extends ViewAdapter<Integer> {

	public LoadingPageViewAdapter(Context context) {
		super(R.layout.paginable_loading_item, context);
	}

	@Override
	protected BaseViewHolder<Integer> buildViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		// The layout's root is itself the TextView, so the row view is cast directly rather than
		// searched. A root of another type would throw ClassCastException here.
		viewHolder.text = (TextView) convertView;
		return viewHolder;
	}

	@Override
	protected View fillView(Integer page, BaseViewHolder<Integer> baseViewHolder, View view) {
		((ViewHolder) baseViewHolder).text.setText(getContext().getString(R.string.paginable_loading_page, page));
		return view;
	}

	protected class ViewHolder extends BaseViewHolder<Integer> {
		TextView text;
	}
}
