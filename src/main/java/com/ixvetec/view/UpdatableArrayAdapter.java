/*
 * ArrayAdapter base for the app's lists. It adds onDataChanged, which swaps the whole item list
 * and refreshes the list once.
 */
package com.ixvetec.view;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Array adapter whose items can be replaced all at once. Subclasses build their rows in getView.
 */
public class UpdatableArrayAdapter<T> extends ArrayAdapter<T> {

	public UpdatableArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * Replaces the items with the given ones, added one by one through add so that a subclass sees
	 * each item; null empties the adapter. The given list is copied, never kept: callers go on
	 * using it (a page cache, for one), and a later clear would empty it.
	 */
	public void onDataChanged(List<? extends T> items) {
		List<T> copy = new ArrayList<T>();
		if (items != null) {
			copy.addAll(items);
		}
		// Notifying is switched off so that clear and each add do not refresh the list one by one.
		// The final notifyDataSetChanged refreshes once and, as ArrayAdapter does, sets the flag
		// back to true.
		setNotifyOnChange(false);
		clear();
		for (T item : copy) {
			add(item);
		}
		notifyDataSetChanged();
	}
}
