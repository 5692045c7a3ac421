/*
 * Puts a ModerateArrayAdapter under the paginable list machinery and keeps a second, typed
 * reference to it so the moderation calls can reach it. Mode changes go through to the wrapped
 * adapter and trigger a redraw. getModerateItems then scans the wrapped adapter's current items.
 */
package com.ixvetec.view;

import com.ixvetec.activity.BaseListActivity;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Paginable list over a ModerateArrayAdapter: it switches the rows' moderate mode and gives the
 * items checked for moderation.
 */
public class ModeratePaginableListAdapter<E, T> extends PaginableListAdapter<E, T> {

	private ModerateArrayAdapter<E> moderateAdapter;

	public ModeratePaginableListAdapter(BaseListActivity context, PaginableListView paginableListView, ModerateArrayAdapter<E> wrappedAdapter,
			PaginableServerRequest<T> serverRequest, ListExtractor<E, T> listExtractor,
			ServerRequestListener<PaginableServerResponse<T>> externServerRequestListener) {
		super(context, paginableListView, wrappedAdapter, serverRequest, listExtractor, externServerRequestListener);
		// The same object that was passed to super, kept here with its ModerateArrayAdapter type.
		this.moderateAdapter = wrappedAdapter;
	}

	public boolean isModerateMode() {
		return moderateAdapter.isModerateMode();
	}

	/**
	 * The rows take the mode when they are bound, so the list is redrawn.
	 */
	public void setModerateMode(boolean moderateMode) {
		moderateAdapter.setModerateMode(moderateMode);
		notifyDataSetChanged();
	}

	/**
	 * The posts checked for moderation, in list order. The shown items are read, since their check
	 * boxes write to those objects.
	 */
	public List<E> getModerateItems() {
		List<E> items = new ArrayList<E>();
		for (int i = 0, count = moderateAdapter.getCount(); i < count; i++) {
			E item = moderateAdapter.getItem(i);
			// Items that are not Post are skipped, so with any other item type the result is
			// always empty. For example, three posts with only the second checked give a
			// one-element list holding that post.
			if (item instanceof Post && ((Post) item).isCheckedForModerate()) {
				items.add(item);
			}
		}
		return items;
	}
}
