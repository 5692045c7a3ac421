/*
 * Binds a BlogCategory to the category_item layout, which shows only the category title.
 * buildViewHolder finds the title view once, and fillView sets its text on each bind.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.BlogCategory;

public class BlogCategoryViewAdapter extends ViewAdapter<BlogCategory> {

    public BlogCategoryViewAdapter(Context context) {
        super(R.layout.category_item, context);
    }

    @Override
    protected BaseViewHolder<BlogCategory> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        return viewHolder;
    }

    @Override
    protected View fillView(BlogCategory blogCategory, BaseViewHolder<BlogCategory> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.titleText.setText(blogCategory.getTitle());

        return view;
    }

    protected class ViewHolder extends BaseViewHolder<BlogCategory> {
        TextView titleText;
    }
}
