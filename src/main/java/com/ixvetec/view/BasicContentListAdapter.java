/*
 * Array adapter for BasicContentItem rows. It hands each row's creation and binding to a single
 * BasicContentItemViewAdapter. The superclass receives the application context, while the activity
 * itself goes to the view adapter, which needs it as a BaseListActivity.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.BasicContentItem;

import java.util.ArrayList;
import java.util.List;

public class BasicContentListAdapter extends UpdatableArrayAdapter<BasicContentItem> {

    private BasicContentItemViewAdapter viewAdapter;

    public BasicContentListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener) {
        // Starts with an empty mutable list.
        this(context, avatarDownloadImageListener, new ArrayList<BasicContentItem>());
    }

    public BasicContentListAdapter(Activity context, DownloadImageListener avatarDownloadImageListener, List<BasicContentItem> basicContentItems) {
        // R.id.title_text is passed as the text view id expected by the array adapter.
        super(context.getApplicationContext(), R.id.title_text, basicContentItems);
        this.viewAdapter = new BasicContentItemViewAdapter(context, avatarDownloadImageListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BasicContentItem item = getItem(position);
        return viewAdapter.getView(item, convertView, parent);
    }
}
