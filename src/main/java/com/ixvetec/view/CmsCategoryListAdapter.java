/*
 * Renders article categories as title-only rows. The inherited ArrayAdapter holds the items, and
 * getView hands each item and any recycled row to a nested ViewAdapter. That adapter's
 * buildViewHolder finds the title view, and its fillView writes the category's title into it.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.CmsCategory;

import java.util.ArrayList;

/**
 * Array adapter of the article categories; each row shows a category's title. The list screen
 * handles the taps.
 */
public class CmsCategoryListAdapter extends UpdatableArrayAdapter<CmsCategory> {

    private CategoryViewAdapter viewAdapter;

    public CmsCategoryListAdapter(Activity context) {
        // Starts from an empty list; onDataChanged fills it later. The title view id is handed to
        // ArrayAdapter, but getView is overridden, so ArrayAdapter never builds rows itself.
        super(context.getApplicationContext(), R.id.title_text, new ArrayList<CmsCategory>());
        viewAdapter = new CategoryViewAdapter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position indexes the list last given to onDataChanged.
        return viewAdapter.getView(getItem(position), convertView, parent);
    }

    /**
     * Row showing only the category's title, using the category_item layout.
     */
    private static class CategoryViewAdapter extends ViewAdapter<CmsCategory> {

        CategoryViewAdapter(Context context) {
            super(R.layout.category_item, context);
        }

        @Override
        protected BaseViewHolder<CmsCategory> buildViewHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            return viewHolder;
        }

        @Override
        protected View fillView(CmsCategory category, BaseViewHolder<CmsCategory> baseViewHolder, View view) {
            ((ViewHolder) baseViewHolder).titleText.setText(category.getTitle());
            // The cast above holds only because the holder passed in was built by this class's
            // buildViewHolder.
            return view;
        }

        private static class ViewHolder extends BaseViewHolder<CmsCategory> {
            TextView titleText;
        }
    }
}
