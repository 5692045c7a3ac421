/*
 * Fills a thread row with title, author, reply count badge, a replied marker, up to two status
 * icons, and a faded background for deleted threads. Outside moderate mode, tapping a row stores
 * the thread's last read post and opens its post list, passing whether the parent forum allows
 * moderation. In moderate mode, tapping a row clicks its checkbox, which writes the checked state
 * into the thread and notifies an optional parent listener. Drawables are loaded once in the
 * constructor and shared by every row.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.util.LastReadPostHelper;
import com.ixvetec.util.NavigationActivityHelper;

public class ThreadViewAdapter extends ViewAdapter<Thread> implements View.OnClickListener {

    private static final int BACKGROUND_ALPHA_FULL_OPACITY = 255;
    /**
     * 153 out of 255 gives deleted threads a background at 60% opacity.
     */
    private static final int BACKGROUND_ALPHA_THREAD_DELETED = 153;
    private static final String TAG = ThreadViewAdapter.class.getSimpleName();
    /**
     * Size of the holder's icon array; fillIndicatorIcons never writes more icons than this.
     */
    private static final int MAX_INDICATOR_ICONS = 2;

    /**
     * Null until setParentForum is called, in which case clicks open threads without moderation
     * rights.
     */
    private Forum _parentForum;
    private View.OnClickListener moderateModeOnClickListener;
    private CompoundButton.OnCheckedChangeListener moderateModeOnCheckedParentListener;

    // moderate mode
    private boolean moderateMode;

    private Drawable moderateIcon;
    private Drawable closedIcon;
    private Drawable stickyIcon;
    private Drawable unreadIcon;
    private Drawable defaultBalloon;
    private Drawable hotBalloon;

    public ThreadViewAdapter(Activity activity, CompoundButton.OnCheckedChangeListener onCheckedParentListener) {
        super(R.layout.thread_list_item, activity);
        // Forwards a row tap to the row's checkbox through performClick, which toggles it and
        // fires its checked listener, so tapping anywhere on the row selects the thread.
        moderateModeOnClickListener = new View.OnClickListener() {
            public void onClick(View parentView) {
                CheckBox chb = (CheckBox) parentView.findViewById(R.id.thread_checkbox);
                chb.performClick();
            }
        };
        this.moderateModeOnCheckedParentListener = onCheckedParentListener;
        stickyIcon = activity.getResources().getDrawable(R.drawable.ic_sticky);
        this.moderateIcon = activity.getResources().getDrawable(R.drawable.ic_moderated);
        this.closedIcon = activity.getResources().getDrawable(R.drawable.ic_lock);
        this.unreadIcon = activity.getResources().getDrawable(R.drawable.ic_unread);
        this.defaultBalloon = activity.getResources().getDrawable(R.drawable.balloon);
        this.hotBalloon = activity.getResources().getDrawable(R.drawable.balloon_hot);
    }

    @Override
    protected BaseViewHolder<Thread> buildViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
        viewHolder.usernameText = (TextView) convertView.findViewById(R.id.username_text);
        viewHolder.countText = (TextView) convertView.findViewById(R.id.count_text);
        viewHolder.moderateCheckBox = (CheckBox) convertView.findViewById(R.id.thread_checkbox);
        viewHolder.repliedIcon = convertView.findViewById(R.id.replied_icon);
        viewHolder.indicatorIcons[0] = (ImageView) convertView.findViewById(R.id.indicator1_icon);
        viewHolder.indicatorIcons[1] = (ImageView) convertView.findViewById(R.id.indicator2_icon);
        viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
        return viewHolder;
    }

    @Override
    protected View fillView(final Thread data, BaseViewHolder<Thread> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;

        viewHolder.titleText.setText(data.getThreadtitle());
        viewHolder.usernameText.setText(data.getPostusername());
        viewHolder.usernameText.setText(getContext().getString(R.string.forum_thread_username_text, data.getPostusername()));
        viewHolder.countText.setText(Integer.toString(data.getReplycount()));
        viewHolder.countText.setBackgroundDrawable(data.isHot() ? hotBalloon : defaultBalloon);
        // GONE rather than INVISIBLE, so a thread without a reply takes no space for the icon.
        viewHolder.repliedIcon.setVisibility(booleanToVisibility(data.isReplied()));

        fillIndicatorIcons(viewHolder.indicatorIcons, data);

        // deleted threads
        viewHolder.itemLayout.getBackground().mutate().setAlpha(
                data.isDeleted() ? BACKGROUND_ALPHA_THREAD_DELETED : BACKGROUND_ALPHA_FULL_OPACITY);

        // The checkbox and the count badge swap places: in moderate mode the checkbox shows and
        // the count hides, otherwise the reverse, and INVISIBLE keeps both holding their space.
        viewHolder.moderateCheckBox.setVisibility(moderateMode ? View.VISIBLE : View.INVISIBLE);
        viewHolder.countText.setVisibility(moderateMode ? View.INVISIBLE : View.VISIBLE);
        if (moderateMode) {
            // The row's own click listener is replaced on every fill, so a recycled row follows
            // the current mode.
            view.setOnClickListener(moderateModeOnClickListener);

            /*
             * Clear the previous listener so that setChecked on a recycled view
             * does not update the thread the view was showing before.
             */
            viewHolder.moderateCheckBox.setOnCheckedChangeListener(null);

            // Applied while no listener is attached, so restoring the saved state does not notify
            // the parent listener.
            viewHolder.moderateCheckBox.setChecked(data.isCheckedForModerate());
            viewHolder.moderateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The state lives on the Thread, so it survives row recycling and is what
                    // ThreadListAdapter.getSelectedThreads reads.
                    data.setCheckedForModerate(isChecked);
                    if (moderateModeOnCheckedParentListener != null) {
                        moderateModeOnCheckedParentListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        } else {
            view.setOnClickListener(this);
        }

        return view;
    }

    /**
     * Fills the indicator icons in the thread view
     *
     * @param indicatorIcons The view containing the icons
     * @param thread The thread holding all the indicator flags
     */
    private void fillIndicatorIcons(ImageView[] indicatorIcons, Thread thread) {
        // Set the icons in order or importance
        int visibleIndicatorCount = 0;

        // Icons go in priority order sticky, not approved, closed, new, and each later check runs
        // only while a slot is free. Example: an approved thread that is sticky, closed and new
        // shows the sticky then the lock icon, and the unread icon is dropped.
        if(thread.isSticky()) {
            indicatorIcons[visibleIndicatorCount++].setImageDrawable(stickyIcon);
        }

        if(visibleIndicatorCount < MAX_INDICATOR_ICONS) {
            if(!thread.isApproved()) {
                indicatorIcons[visibleIndicatorCount++].setImageDrawable(moderateIcon);
            }
        }

        if(visibleIndicatorCount < MAX_INDICATOR_ICONS) {
            if(thread.isClosed()) {
                indicatorIcons[visibleIndicatorCount++].setImageDrawable(closedIcon);
            }
        }
        if(visibleIndicatorCount < MAX_INDICATOR_ICONS) {
            if(thread.isNew()) {
                indicatorIcons[visibleIndicatorCount++].setImageDrawable(unreadIcon);
            }
        }

        // Clears the unused slots so a recycled row does not keep icons from the thread it showed
        // before.
        while(visibleIndicatorCount < MAX_INDICATOR_ICONS) {
            indicatorIcons[visibleIndicatorCount++].setImageDrawable(null);
        }
    }

    private int booleanToVisibility(boolean flag) {
        return flag ? View.VISIBLE : View.GONE;
    }

    public void setParentForum(Forum pForum){
        this._parentForum = pForum;
    }

    public void onClick(View parentView) {
        // Reads the Thread that ViewAdapter.getView stored in this row's holder.
        Thread data = getData(parentView);
        // Stores the last read post for this thread id on the Thread before it is handed to the
        // post list.
        data.setLastReadPost(LastReadPostHelper.getLastReadPost(getContext(), data.getThreadid()));

        // Without a parent forum the thread opens without moderation rights.
        boolean canModerate = ( _parentForum != null ) ? _parentForum.canModerate() : false;

        NavigationActivityHelper.startForumsPostList(getContext(), data, canModerate);
    }

    public void setModerateMode(boolean moderate) {
        this.moderateMode = moderate;
    }

    public boolean isModerateMode() {
        return moderateMode;
    }

    protected class ViewHolder extends BaseViewHolder<Thread> {
        TextView titleText;
        TextView usernameText;
        TextView countText;
        CheckBox moderateCheckBox;
        View repliedIcon;
        /**
         * Two slots, filled in order by fillIndicatorIcons.
         */
        ImageView[] indicatorIcons = new ImageView[MAX_INDICATOR_ICONS];
        View itemLayout;
    }

}
