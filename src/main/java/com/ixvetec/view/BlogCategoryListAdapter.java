/*
 * Array adapter for BlogCategory rows. It delegates each row view to a BlogCategoryViewAdapter,
 * which reuses convertView when possible. The superclass holds the list with the application
 * context, and the view adapter gets the activity.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.BlogCategory;

import java.util.ArrayList;
import java.util.List;

public class BlogCategoryListAdapter extends UpdatableArrayAdapter<BlogCategory> {

    private BlogCategoryViewAdapter viewAdapter;

    public BlogCategoryListAdapter(Activity context) {
        // Starts with an empty mutable list.
        this(context, new ArrayList<BlogCategory>());
    }

    public BlogCategoryListAdapter(Activity context, List<BlogCategory> blogCategories) {
        super(context.getApplicationContext(), R.id.title_text, blogCategories);
        viewAdapter = new BlogCategoryViewAdapter(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
