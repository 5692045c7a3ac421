/*
 * Renders a list of subforums as a collapsible header. The header has a title showing the count, a
 * toggle button that shows or hides a container, and one row per subforum built by a shared
 * ForumItemViewAdapter. Rows already in the container from a recycled view are refilled in place,
 * extra rows are inflated and appended, and surplus rows are removed, so the container ends with
 * one child per subforum.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.Forum;

import java.util.List;

public class SubforumsHeaderViewAdapter extends ViewAdapter<List<Forum>> {

    /**
     * Builds each subforum row, and is kept for the adapter's lifetime so recycled child rows can
     * be refilled rather than rebuilt.
     */
    private ForumItemViewAdapter forumItemViewAdapter;

    public SubforumsHeaderViewAdapter(Activity activity) {
        super(R.layout.subforums_header, activity);
        this.forumItemViewAdapter = new ForumItemViewAdapter(activity);
    }

    @Override
    protected BaseViewHolder<List<Forum>> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.subforumsTitleText = (TextView) convertView.findViewById(R.id.subforums_title_text);
        viewHolder.expandButton = (ToggleButton) convertView.findViewById(R.id.expand_button);
        // Starts checked, so a newly built header shows its subforums expanded, matching the
        // listener below that maps checked to VISIBLE.
        viewHolder.expandButton.setChecked(true);
        viewHolder.subforumsLayout = (LinearLayout) convertView.findViewById(R.id.subforums_layout);
        return viewHolder;
    }

    @Override
    protected View fillView(final List<Forum> data, final BaseViewHolder<List<Forum>> baseViewHolder, View view) {
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        viewHolder.expandButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewHolder.subforumsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        LinearLayout subforumsLayout = viewHolder.subforumsLayout;

        // Counts the children refilled or added, so after the loop it is the number of children to
        // keep. Example: 5 recycled children and 3 subforums refill indexes 0 to 2, leave i = 3,
        // and remove indexes 4 and 3; 2 recycled children and 3 subforums refill two, append one,
        // and remove nothing.
        int i = 0;
        final int initialChildsCount = subforumsLayout.getChildCount();
        // On null or empty data the loop is skipped and i stays 0, so the removal loop clears
        // every recycled child while the title keeps whatever text it had.
        if (data != null && !data.isEmpty()) {
            viewHolder.subforumsTitleText.setText(getContext().getString(
                    com.ixvetec.build_253.R.string.forum_thread_subforums_text, data.size()));

            for (Forum subforum : data) {
                if (i < initialChildsCount) {
                    forumItemViewAdapter.getView(subforum, subforumsLayout.getChildAt(i++), subforumsLayout);
                } else {
                    subforumsLayout.addView(forumItemViewAdapter.getView(subforum, null, subforumsLayout));
                    i++;
                }
            }
            subforumsLayout.forceLayout();
        }
        // remove the leftover recycled children, starting from the last one
        for (int j = initialChildsCount - 1; j >= i; j--) {
            subforumsLayout.removeViewAt(j);
        }

        return view;
    }

    protected class ViewHolder extends BaseViewHolder<List<Forum>> {
        TextView subforumsTitleText;
        ToggleButton expandButton;
        LinearLayout subforumsLayout;
    }
}
