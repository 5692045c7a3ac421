/*
 * Sets up a PopupWindow once, in its constructor: full width, content height, focusable, and
 * closed by a touch outside. Subclasses supply the content through onCreate and show it with
 * showLikeQuickAction.
 */
package com.ixvetec.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup shown like a quick action: as wide as the screen, just below its anchor, or above it when
 * there is no room below. A touch outside dismisses it.
 */
public abstract class BalloonPopupWindow extends PopupWindow {

	protected View anchor;

	/**
	 * onCreate is not called here: a subclass calls it once its own fields are set.
	 */
	public BalloonPopupWindow(View anchor) {
		super(anchor.getContext());
		this.anchor = anchor;
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key events such as Back, which then closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		// Touches outside reach the popup only when it has a background.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Builds the content and hands it to setContentView.
	 */
	protected abstract void onCreate();

	public void showLikeQuickAction() {
		showAsDropDown(anchor);
	}
}
