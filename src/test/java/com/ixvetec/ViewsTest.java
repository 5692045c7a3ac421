/*
 * Robolectric tests of three view helpers under a simulated Android framework: an adapter
 * refreshed from a page of data, an icon context menu shown as a dialog that reports the picked
 * entry, and conversion of BBCode text into styled, linkable text.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.ixvetec.build_253.R;
import com.ixvetec.menu.IconContextMenu;
import com.ixvetec.util.bbcode.HtmlHelper;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	@Test
	public void onDataChangedCopiesTheItemsAndNullEmpties() {
		UpdatableArrayAdapter<String> adapter = new UpdatableArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, new ArrayList<String>());
		List<String> page = new ArrayList<String>(Arrays.asList("a", "b"));
		// Three items before the null refresh below: the two copied from page plus the added "c".
		adapter.onDataChanged(page);
		adapter.add("c");
		// A null refresh must empty the adapter: three items before, zero after.
		adapter.onDataChanged(null);
		assertEquals(0, adapter.getCount());
		// Had the adapter kept page itself, add("c") would have appended to it, so the unchanged
		// two items show that onDataChanged copies.
		assertEquals(Arrays.asList("a", "b"), page);
	}

	@Test
	public void menuHandsThePickedEntrysActionId() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IconContextMenu menu = new IconContextMenu(activity);
		menu.addItem(activity.getResources(), "Inbox", R.drawable.blank, 0);
		menu.addItem(activity.getResources(), "Saved", R.drawable.blank, 7);
		// A one-element array lets the anonymous listener store its argument; -1 stays if it is
		// never called.
		final int[] picked = { -1 };
		menu.setOnClickListener(new IconContextMenu.IconContextMenuOnClickListener() {
			public void onClick(int menuId) {
				picked[0] = menuId;
			}
		});
		AlertDialog dialog = (AlertDialog) menu.createMenu("Move");
		dialog.show();
		// Position 1 is the second entry, added with action id 7, so the listener must get 7
		// rather than the position.
		shadowOf(dialog).clickOnItem(1);
		// Runs pending main-looper tasks so that click handling posted to the looper finishes
		// before the assertion.
		ShadowLooper.idleMainLooper();
		assertEquals(7, picked[0]);
	}

	@Test
	public void bbCodeBecomesSpansAndNullIsEmpty() {
		// The input mixes an upper-case opening tag with a lower-case closing one, a literal '<',
		// an ampersand in the link and an unclosed [b]; the text must keep '<' and lose every tag.
		Spanned text = (Spanned) HtmlHelper.bbCodeToSpanned(null, "[B]a<b[/b] [url=http://f.org/?a=1&b=2]link[/url] [b]open");
		assertEquals("a<b link open", text.toString());
		assertEquals("http://f.org/?a=1&b=2", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
		assertEquals("", HtmlHelper.bbCodeToSpanned(null, null).toString());
	}
}
