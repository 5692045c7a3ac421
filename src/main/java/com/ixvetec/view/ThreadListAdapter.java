/*
 * Backs a list that mixes threads, forum titles and a list of subforums, choosing each row's type
 * from the item's runtime class and handing rendering to a matching ViewAdapter. Adding a Forum
 * also records it as the parent forum in the thread renderer, which uses it to decide whether an
 * opened thread can be moderated. Moderate mode lives in the thread renderer, and selected threads
 * are found by scanning the items for threads checked for moderation.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixvetec.build_253.R;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Thread;

import java.util.ArrayList;
import java.util.List;

public class ThreadListAdapter extends ModerateArrayAdapter<Object> {

    /**
     * The list view uses these ids to pick recycled views, so they must stay between 0 and
     * VIEW_TYPE_COUNT - 1.
     */
    private static final int THREAD_ITEM_VIEW_TYPE     = 0;
    private static final int FORUM_TITLE_ITEM_VIEW_TYPE = 1;
    private static final int SUBFORUMS_HEADER_VIEW_TYPE = 2;
    private static final int VIEW_TYPE_COUNT      = 3;

    private ThreadViewAdapter threadViewAdapter;
    private SubforumsHeaderViewAdapter subforumsHeaderViewAdapter;
    private ForumCategoryViewAdapter forumTitleViewAdapter;
    
    public ThreadListAdapter(Activity activity, CompoundButton.OnCheckedChangeListener onCheckedParentListener) {
        this(activity, new ArrayList<Object>(), onCheckedParentListener);
    }
    
    public ThreadListAdapter(Activity activity, List<Object> data, CompoundButton.OnCheckedChangeListener onCheckedParentListener) {
        super(activity.getApplicationContext(), R.id.title_text, data);
        // The checked listener is passed on to every thread row's moderation checkbox.
        threadViewAdapter = new ThreadViewAdapter(activity, onCheckedParentListener);
        subforumsHeaderViewAdapter = new SubforumsHeaderViewAdapter(activity);
        forumTitleViewAdapter = new ForumCategoryViewAdapter(activity.getApplicationContext());
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The list view recycles views by type, and ViewAdapter.getView still checks the holder's
        // layout id before reusing one.
        int viewType = getItemViewType(position);
        Object item = getItem(position);

        switch (viewType) {
            case THREAD_ITEM_VIEW_TYPE:
                view = threadViewAdapter.getView((Thread) item, view, viewGroup);
                break;
            case FORUM_TITLE_ITEM_VIEW_TYPE:
                view = forumTitleViewAdapter.getView((Forum) item, view, viewGroup);
                break;
            case SUBFORUMS_HEADER_VIEW_TYPE:
                view = subforumsHeaderViewAdapter.getView((List<Forum>) item, view, viewGroup);
                break;
        }

        return view;
    }

    @Override
    public int getItemViewType(int arrayPosition) {
        int viewtype = -1;

        Object item = getItem(arrayPosition);
        if(item instanceof Thread) {
            viewtype = THREAD_ITEM_VIEW_TYPE;
        } else if(item instanceof Forum) {
            viewtype = FORUM_TITLE_ITEM_VIEW_TYPE;
        } else if(item instanceof List) {
            viewtype = SUBFORUMS_HEADER_VIEW_TYPE;
        }

        return viewtype;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public void add(Object object) {
        // The most recently added Forum becomes the parent forum used when any thread row is
        // clicked.
        if(object instanceof Forum) {
            threadViewAdapter.setParentForum((Forum)object);
        }

        super.add(object);
    }

    @Override
    public void setModerateMode(boolean moderate) {
        // Only changes the flag; rows show the new mode the next time getView fills them.
        threadViewAdapter.setModerateMode(moderate);
    }

    @Override
    public boolean isModerateMode() {
        return threadViewAdapter.isModerateMode();
    }

    public List<Thread> getSelectedThreads() {
        // Results follow list order, and an empty list comes back when no thread is checked.
        List<Thread> selectedThreads = new ArrayList<Thread>();
        for(int i = 0 ; i < getCount() ; i++) {
            Object item = getItem(i);
            if(item instanceof Thread) {
                Thread thread = (Thread) item;
                if(thread.isCheckedForModerate()) {
                    selectedThreads.add(thread);
                }
            }
        }

        return selectedThreads;
    }
    
}
