/*
 * Shows a list dialog whose entries each have an icon beside a title. addItem appends to three
 * lists that stay in step by index. createMenu builds an ArrayAdapter over the titles, and its
 * getView adds the icon found at the same position. The dialog's click position then picks the
 * action id from that same index.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvetec.build_253.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing entries with an icon each. Picking one closes the dialog and hands its action id
 * to the listener.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private Activity activity;
	private List<String> titles = new ArrayList<String>();
	private List<Drawable> icons = new ArrayList<Drawable>();
	private List<Integer> actionIds = new ArrayList<Integer>();
	private IconContextMenuOnClickListener onClickListener;

	public IconContextMenu(Activity activity) {
		this.activity = activity;
	}

	public void addItem(Resources resources, String title, int imageResourceId, int actionId) {
		titles.add(title);
		icons.add(resources.getDrawable(imageResourceId));
		actionIds.add(actionId);
	}

	public void setOnClickListener(IconContextMenuOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public Dialog createMenu(String title) {
		// The row layout must be a bare TextView, because ArrayAdapter puts the title into it and
		// getView casts the row to TextView.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.icon_context_menu_item, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Intrinsic bounds draw the icon at its own size, to the left of the text.
				view.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), null, null, null);
				return view;
			}
		};
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener field is read at click time, so setOnClickListener still
						// takes effect when called after createMenu.
						if (onClickListener != null) {
							onClickListener.onClick(actionIds.get(which));
						}
					}
				})
				.create();
	}
}
