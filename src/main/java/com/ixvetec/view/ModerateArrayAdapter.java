/*
 * Adds a moderate-mode switch that subclasses implement; ModeratePaginableListAdapter reads and
 * sets it.
 */
package com.ixvetec.view;

import android.content.Context;

import java.util.List;

/**
 * Array adapter whose rows can show a check box for choosing items to moderate.
 */
public abstract class ModerateArrayAdapter<T> extends UpdatableArrayAdapter<T> {

	public ModerateArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * After a change, callers redraw the list, as ModeratePaginableListAdapter does.
	 */
	public abstract void setModerateMode(boolean moderateMode);

	public abstract boolean isModerateMode();
}
