/*
 * Array adapter for Blog rows. It passes each position's Blog and the recycled view to one
 * BlogViewAdapter. Two separate image listeners, for avatars and attachments, are accepted and
 * forwarded to that view adapter.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Blog;

import java.util.ArrayList;
import java.util.List;

public class BlogListAdapter extends UpdatableArrayAdapter<Blog> {

    private BlogViewAdapter viewAdapter;

    public BlogListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener) {
        // Starts with an empty mutable list.
        this(context, avatarDownloadImageListener, attachDownloadImageListener, new ArrayList<Blog>());
    }

    public BlogListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener, DownloadImageListener attachDownloadImageListener, List<Blog> blogs) {
        super(context.getApplicationContext(), R.id.title_text, blogs);
        // The activity, not the application context, goes to the view adapter along with both
        // listeners.
        viewAdapter = new BlogViewAdapter(context, avatarDownloadImageListener, attachDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }
}
