/*
 * Formats a page number with paginable_page_separator and writes it into a row whose whole view is
 * a TextView.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_253.R;

/**
 * Row between two pages of a paginable list, naming the page that follows.
 */
public class PageSeparatorViewAdapter extends ViewAdapter<Integer> {

	public PageSeparatorViewAdapter(Context context) {
		super(R.layout.paginable_separator_item, context);
	}

	@Override
	protected BaseViewHolder<Integer> buildViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		// The row's root view is cast straight to TextView, so the paginable_separator_item layout
		// must have a TextView as its root.
		viewHolder.text = (TextView) convertView;
		return viewHolder;
	}

	@Override
	protected View fillView(Integer page, BaseViewHolder<Integer> baseViewHolder, View view) {
		((ViewHolder) baseViewHolder).text.setText(getContext().getString(R.string.paginable_page_separator, page));
		return view;
	}

	protected class ViewHolder extends BaseViewHolder<Integer> {
		TextView text;
	}
}
