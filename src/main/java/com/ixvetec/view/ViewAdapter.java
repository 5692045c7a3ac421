/*
 * Base for renderers that turn one data item into a row view, reusing a recycled view when it can.
 * getView picks or inflates a view, fetches the holder kept in its tag, stores the data there and
 * calls fillView. Subclasses supply buildViewHolder to look up child views once and fillView to
 * bind data, and getData lets click handlers read back the item a view was last filled with.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_253.R;

public abstract class ViewAdapter<T> {

    private int layoutResourceId;
    private Context context;
    private LayoutInflater inflater;

    public ViewAdapter(int layoutResourceId, Context context) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    public View getView(T data, View view, ViewGroup viewGroup) {
        // A recycled view is kept if its holder carries this adapter's layout id, or if it has no
        // holder and one can be built for it; otherwise a new view is inflated. Example: a thread
        // row passed to the subforums adapter carries a different layout id, so a new header is
        // inflated.
        boolean mustInflate = view == null;
        if (!mustInflate) {
            // Every subclass stores its holder under this one tag id, which is why the layout id
            // check is needed.
            BaseViewHolder<?> baseViewHolder = (BaseViewHolder<?>) view.getTag(R.id.view_adapter_basic_view_holder);
            // determine if it is a new view type and we need to inflate
            mustInflate = baseViewHolder == null ?
                    !addViewHolder(view) : layoutResourceId != baseViewHolder.getLayoutResourceId();
        }
        if (mustInflate) {
            view = inflateView(viewGroup);
        }
        BaseViewHolder<T> baseViewHolder = (BaseViewHolder<T>) view.getTag(R.id.view_adapter_basic_view_holder);
        // Stored before fillView, so click listeners set during the fill can read the item through
        // getData.
        baseViewHolder.setData(data);
        fillView(data, baseViewHolder, view);
        return view;
    }

    protected T getData(View view) {
        return ((BaseViewHolder<T>) view.getTag(R.id.view_adapter_basic_view_holder)).getData();
    }

    protected BaseViewHolder<T> getViewHolder(View view) {
        return (BaseViewHolder<T>) view.getTag(R.id.view_adapter_basic_view_holder);
    }

    protected View inflateView(ViewGroup viewGroup) {
        // With attachToRoot false the parent only supplies layout params, and the list view
        // attaches the row itself.
        View view = inflater.inflate(layoutResourceId, viewGroup, false);
        addViewHolder(view);
        return view;
    }

    private boolean addViewHolder(View view) {
        BaseViewHolder<T> baseViewHolder = buildViewHolder(view);
        // Records the layout id so getView can reject views inflated from other layouts.
        baseViewHolder.setLayoutResourceId(layoutResourceId);
        view.setTag(R.id.view_adapter_basic_view_holder, baseViewHolder);
        return baseViewHolder != null;
    }

    protected abstract BaseViewHolder<T> buildViewHolder(View convertView);

    protected abstract View fillView(T data, BaseViewHolder<T> baseViewHolder, View view);
}
