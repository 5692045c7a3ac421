/*
 * Exercises the blog screens against the test ForumServer. It launches the Blogs tab host and
 * opens each tab's activity from the intent the tab carries. It then taps rows and buttons,
 * follows the activities each screen starts, and checks the titles the lists show. Helpers reach
 * past list wrappers to the adapter that holds the items, find buttons by their text, and bring a
 * screen back to the front by calling onResume on it. Several tests first add entries or comments
 * through the request builder, and one holds a page answer back so that it arrives late.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.ixvetec.activity.BlogActivity;
import com.ixvetec.activity.BlogCategoriesList;
import com.ixvetec.activity.BlogCommentList;
import com.ixvetec.activity.BlogEditEntryFormActivity;
import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.activity.BlogPublishFormActivity;
import com.ixvetec.activity.BlogPublishOptionsActivity;
import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.SearchBlogList;
import com.ixvetec.build_253.R;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.Blog;
import com.ixvetec.model.beans.BlogCategory;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The blog and comment jobs through the real screens, from the Blogs tabs on.
 */
public class BlogsTest extends ForumTestCase {

	private BlogsTab blogs() {
		return launch(BlogsTab.class, new Intent());
	}

	/**
	 * The tab's intent, or null when there is no such tab.
	 */
	private static Intent tabIntent(BlogsTab blogs, String tag) {
		// The shadow finds the spec by tag. Whether a myBlog spec exists depends on whether the
		// member was logged in when the tab host was created.
		TabHost.TabSpec spec = shadowOf(blogs.getTabHost()).getSpecByTag(tag);
		return spec == null ? null : shadowOf(spec).getContentAsIntent();
	}

	/**
	 * Opens the tab's screen, as the tab host does, once its first load is done.
	 */
	private <A extends Activity> A tab(String tag, Class<A> type) throws Exception {
		// A fresh BlogsTab is launched only to read the tab's intent. The screen itself is
		// launched straight from that intent instead of being hosted in the tab.
		A activity = launch(type, tabIntent(blogs(), tag));
		waitForScreen(activity);
		return activity;
	}

	/**
	 * The adapter under the list's wrappers (ads, pages).
	 */
	private static ListAdapter rowsOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Unwraps as many layers as there are, so the helpers work whether or not headers or other
		// wrappers sit around the list's adapter.
		while (adapter instanceof WrapperListAdapter) {
			adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	/**
	 * The rows' entry titles, category titles or comment texts.
	 */
	private static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Any item that is neither a Blog nor a BlogCategory is cast to Comment, so a list of
			// another type would throw ClassCastException.
			titles.add(item instanceof Blog ? ((Blog) item).getTitle()
					: item instanceof BlogCategory ? ((BlogCategory) item).getTitle() : ((Comment) item).getMessage());
		}
		return titles;
	}

	private static List<String> rows(ListView list) {
		return titles(rowsOf(list));
	}

	/**
	 * Taps the row that shows the given title: the row's own listener, else the list's.
	 */
	private static void tapRow(ListView list, String title) {
		int index = rows(list).indexOf(title);
		assertTrue(title, index >= 0);
		// getView builds a fresh row with no recycled view. If the row has its own click listener,
		// performClick runs it and returns true. Otherwise the list's item click is performed,
		// shifted by the header count because list positions include the headers.
		if (!rowsOf(list).getView(index, null, list).performClick()) {
			shadowOf(list).performItemClick(list.getHeaderViewsCount() + index);
		}
		// Runs the work the tap posted to the main looper before the test checks its effects.
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	/**
	 * Taps the button that shows the given text.
	 */
	private static void press(Activity activity, int textId) {
		assertTrue(press(activity.getWindow().getDecorView(), activity.getString(textId)));
		ShadowLooper.idleMainLooper();
	}

	private static boolean press(View view, String text) {
		// Depth-first search of the view tree: the first Button whose text equals the given string
		// is clicked, and the search stops there.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (press(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Brings the activity back to the front, as when the screen above it closes.
	 */
	private static void resume(Activity activity) throws Exception {
		// Calls onResume directly through Instrumentation, then waits for any reload it starts.
		new Instrumentation().callActivityOnResume(activity);
		waitForScreen(activity);
	}

	private static void waitUntilFinishing(final Activity activity) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	private static <A extends Activity> A open(Activity from, Class<A> type) throws Exception {
		A activity = follow(from, type);
		waitForScreen(activity);
		return activity;
	}

	private BlogActivity openEntry(BlogEntriesList list, String title) throws Exception {
		tapRow(list.getListView(), title);
		return open(list, BlogActivity.class);
	}

	private BlogActivity openEntry(String title) throws Exception {
		return openEntry(tab("recent", BlogEntriesList.class), title);
	}

	private static String started(Activity activity) {
		// Takes the next started activity off the shadow's queue and returns its class name. It
		// throws NullPointerException if nothing was started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	// Jobs

	@Test
	public void myBlogIsATabForMembersOnly() throws Exception {
		BlogsTab blogs = blogs();
		// Logged out, the tab host has no myBlog tab and opens on recent.
		assertNull(tabIntent(blogs, "myBlog"));
		assertEquals("recent", blogs.getTabHost().getCurrentTabTag());
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		// After login, a newly launched tab host has a myBlog tab whose intent carries the my-blog
		// action.
		assertEquals(BlogEntriesList.LIST_BLOG_MY_BLOG_ACTION, tabIntent(blogs(), "myBlog").getAction());
	}

	@Test
	public void recentShowsTheNewestEntryFirstAndPopularTheMostCommented() throws Exception {
		BlogEntriesList recent = tab("recent", BlogEntriesList.class);
		// The title is blogs_title_format filled with the recent tab's name.
		assertEquals(app.getString(R.string.blogs_title_format, app.getString(R.string.blogs_recent_tab_text)),
				text(recent, R.id.title_text));
		assertEquals("How we keep the forum tidy", rows(recent.getListView()).get(0));
		assertEquals("Winter soup", rows(tab("popular", BlogEntriesList.class).getListView()).get(0));
	}

	@Test
	public void myBlogShowsMyHeaderAndEntriesAndMyAvatarOpensMyProfile() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		BlogEntriesList mine = tab("myBlog", BlogEntriesList.class);
		assertEquals("alice's blog", text(mine, R.id.my_blog_title_text));
		assertEquals("[How we keep the forum tidy, Winter soup]", rows(mine.getListView()).toString());
		// The logged-in member's own avatar leads to MyProfileTab, not ProfileTab.
		mine.findViewById(R.id.avatar).performClick();
		assertEquals(MyProfileTab.class.getName(), started(mine));
	}

	@Test
	public void aCategoryShowsItsEntriesAndBackReturnsToTheCategories() throws Exception {
		BlogCategoriesList categories = tab("categories", BlogCategoriesList.class);
		ListView list = categories.getListView();
		assertEquals("[Travel, Cooking]", rows(list).toString());
		// Tapping a category reloads the same screen with that category's entries; back restores
		// the category list without starting a new screen.
		tapRow(list, "Cooking");
		waitForScreen(categories);
		assertEquals(app.getString(R.string.blogs_title_format, "Cooking"), text(categories, R.id.title_text));
		assertEquals("[Winter soup]", rows(list).toString());
		categories.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[Travel, Cooking]", rows(list).toString());
	}

	@Test
	public void aLatePageOfTheCategoryLeftDoesNotFillTheNext() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		// Ten entries are added to category "1" as the member before any screen opens.
		for (int i = 1; i <= 10; i++) {
			Result<Boolean> added = new Result<Boolean>();
			run(builder().buildBlogPostNewBlogServerRequest("Trip " + i, "Notes of trip " + i, Arrays.asList("1"), added), added);
		}
		// Travel holds two pages; the second, asked for as soon as the first shows, answers only
		// after the member has gone back and chosen Cooking.
		holdPage("blog_list", 2);
		BlogCategoriesList categories = tab("categories", BlogCategoriesList.class);
		final ListView list = categories.getListView();
		// Ten rows means the first category's page 1 has shown.
		shadowOf(list).performItemClick(0);
		waitUntil(new Condition() {
			public boolean holds() {
				return rows(list).size() == 10;
			}
		});
		categories.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Position 1 opens the second category, whose rows include Winter soup.
		shadowOf(list).performItemClick(1);
		waitUntil(new Condition() {
			public boolean holds() {
				return rows(list).contains("Winter soup");
			}
		});
		// Only now does the held page of the first category answer. The assertions check that it
		// neither added rows to Cooking nor left the page view showing.
		releasePage();
		settle();
		assertEquals("[Winter soup]", rows(list).toString());
		assertEquals(View.GONE, categories.findViewById(R.id.pages_view).getVisibility());
	}

	@Test
	public void anEntryShowsItsTextAndAttachmentsAndItsAuthorOpensTheirProfile() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		BlogActivity entry = openEntry("Winter soup");
		assertEquals("Winter soup", text(entry, R.id.post_title_text));
		assertEquals("alice's blog", text(entry, R.id.blog_title_text));
		assertTrue(text(entry, R.id.post_data_text).startsWith("Leeks"));
		// A member who is not the author sees no edit button.
		assertEquals(View.GONE, entry.findViewById(R.id.edit_button).getVisibility());
		// has_attach switches between the attachments grid and the text: the first tap shows the
		// grid, the second shows the text again.
		click(entry, R.id.has_attach);
		assertEquals(View.VISIBLE, entry.findViewById(R.id.attachments_gridview).getVisibility());
		click(entry, R.id.has_attach);
		assertEquals(View.VISIBLE, entry.findViewById(R.id.post_data_text).getVisibility());
		click(entry, R.id.username_text);
		// Another member's name opens ProfileTab.
		assertEquals(ProfileTab.class.getName(), started(entry));
	}

	@Test
	public void shareOffersTheEntryToAMailApp() throws Exception {
		BlogActivity entry = openEntry("Winter soup");
		click(entry, R.id.share_button);
		Intent chooser = shadowOf(entry).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent sits inside the chooser's EXTRA_INTENT. Its subject is the blog's title,
		// and its text is the entry body, a blank line, then the entry's address on the test
		// server.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("alice's blog", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Leeks, potatoes and a little cream: the soup of the season.\n\n" + server.getUrl()
				+ "/entry.php?2", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void anEntryAnsweredWithoutItsHeaderShowsAndOpensItsAuthor() throws Exception {
		// The blog_blog answer loses its blogheader, so the screen must get the blog title and the
		// author without it.
		alter("blog_blog", new Change() {
			public JSONObject apply(JSONObject answer) {
				answer.remove("blogheader");
				return answer;
			}
		});
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		BlogActivity entry = openEntry("Winter soup");
		assertEquals("alice's blog", text(entry, R.id.blog_title_text));
		click(entry, R.id.username_text);
		// Logged in as the author, the name opens the member's own profile tab.
		assertEquals(MyProfileTab.class.getName(), started(entry));
		click(entry, R.id.share_button);
		Intent mail = shadowOf(entry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("alice's blog", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void commentsStartedWithoutTheirEntryShowOnlyTheTitle() throws Exception {
		// With the dirty flag set and no entry in the intent, the screen must still open and show
		// only the generic comments title.
		SharedPreferencesHelper.setPreference(app, "commentListDirty", true);
		BlogCommentList comments = launch(BlogCommentList.class, new Intent());
		assertEquals(app.getString(R.string.comments_title_text), text(comments, R.id.title_text));
	}

	@Test
	public void commentsComePageByPageAndANewOneShowsFirst() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		// Ten comments are added to entry "1" as the member before the entry is opened.
		for (int i = 1; i <= 10; i++) {
			Result<Boolean> posted = new Result<Boolean>();
			run(builder().buildBlogPostPostCommentsServerRequest("Comment " + i, "1", posted), posted);
		}
		BlogActivity entry = openEntry("A walk by the river");
		click(entry, R.id.comments_button);
		BlogCommentList comments = open(entry, BlogCommentList.class);
		final ListView list = comments.getListView();
		// Page 1 holds ten comments, newest first; showing its last row asks for page 2.
		waitUntil(new Condition() {
			public boolean holds() {
				return rows(list).size() == 11;
			}
		});
		// The last comment added is first, and the entry's older comment is at index 10, after
		// page 2 arrived.
		assertEquals("Comment 10", rows(list).get(0));
		assertEquals("Lovely photos of the mill.", rows(list).get(10));
		click(comments, R.id.bottom_button);
		CommentPublishFormActivity form = follow(comments, CommentPublishFormActivity.class);
		type(form, R.id.publish_body, "Which mill was it?");
		click(form, R.id.bottom_button);
		waitUntilFinishing(form);
		// The form finishes after posting; resuming the list reloads it with the new comment on
		// top.
		resume(comments);
		assertEquals("Which mill was it?", rows(list).get(0));
	}

	@Test
	public void aCommentShorterThanTheForumsMinimumIsNotSent() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		final CommentPublishFormActivity form = launch(CommentPublishFormActivity.class,
				new Intent().putExtra(CommentPublishFormActivity.INTENT_EXTRA_BLOG_DATA, "1"));
		waitUntil(new Condition() {
			public boolean holds() {
				// The form reads the forum's minimum length asynchronously, so the test waits
				// until the private field postPostMinChars is 3.
				return (Integer) ReflectionHelpers.getField(form, "postPostMinChars") == 3;
			}
		});
		// " ok " has four characters but only two once trimmed, which is below the minimum of 3.
		// The validation dialog shows, and the progress bar stays invisible.
		type(form, R.id.publish_body, " ok ");
		click(form, R.id.bottom_button);
		assertEquals(app.getString(R.string.comment_too_short), dialogText(android.R.id.message));
		assertEquals(View.INVISIBLE, form.findViewById(R.id.indeterminate_progress_bar).getVisibility());
	}

	@Test
	public void theAuthorEditsTheEntryAndTheListShowsTheNewTitle() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		BlogEntriesList recent = tab("recent", BlogEntriesList.class);
		BlogActivity entry = openEntry(recent, "Winter soup");
		click(entry, R.id.edit_button);
		BlogEditEntryFormActivity form = follow(entry, BlogEditEntryFormActivity.class);
		type(form, R.id.publish_title, "Spring soup");
		click(form, R.id.bottom_button);
		waitUntilFinishing(form);
		// Both the entry and the list reload when resumed and must show the new title.
		resume(entry);
		assertEquals("Spring soup", text(entry, R.id.post_title_text));
		resume(recent);
		assertTrue(rows(recent.getListView()).contains("Spring soup"));
	}

	/**
	 * Fills title and body, presses send, and expects the dialog message with the given id.
	 */
	private static void submit(Activity form, String title, String body, int messageId) {
		type(form, R.id.publish_title, title);
		type(form, R.id.publish_body, body);
		click(form, R.id.bottom_button);
		assertEquals(form.getString(messageId), dialogText(android.R.id.message));
	}

	@Test
	public void theEditFormNeedsATitleNotTooLongAndABodyOfTheMinimumLength() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		BlogActivity entry = openEntry("Winter soup");
		click(entry, R.id.edit_button);
		final BlogEditEntryFormActivity form = follow(entry, BlogEditEntryFormActivity.class);
		waitUntil(new Condition() {
			public boolean holds() {
				// Waits until the form has loaded its limits into postTitleMaxChars.
				return (Integer) ReflectionHelpers.getField(form, "postTitleMaxChars") > 0;
			}
		});
		// A blank title, a body of two characters once trimmed, and a title of 86 characters each
		// fail with the given message before anything is sent; no progress dialog may have been
		// shown.
		submit(form, " ", "Three words here", R.string.client_postminchars_validation);
		submit(form, "A", "ab ", R.string.client_postminchars_validation);
		// new String(new char[86]) is 86 NUL characters, each then replaced by 'x'.
		submit(form, new String(new char[86]).replace('\0', 'x'), "abc", R.string.client_titlemaxchars_limit_exceeded);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog);
		}
		// Title "A" with the body left from the last submit, "abc", passes all checks, so the form
		// finishes.
		type(form, R.id.publish_title, "A");
		click(form, R.id.bottom_button);
		waitUntilFinishing(form);
	}

	@Test
	public void aNewEntryGoesIntoRecentAndItsCategory() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		BlogEntriesList recent = tab("recent", BlogEntriesList.class);
		press(recent, R.string.blogs_new_entry_button);
		BlogPublishFormActivity form = follow(recent, BlogPublishFormActivity.class);
		click(form, R.id.publish_button_change);
		BlogPublishOptionsActivity options = open(form, BlogPublishOptionsActivity.class);
		// Position 1 of the options list is Cooking, as the form then shows.
		shadowOf(options.getListView()).performItemClick(1);
		press(options, R.string.blogs_post_options_done);
		// The options screen's result is handed back to the form by hand, together with the
		// request the form started for it.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
				shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		assertEquals("Cooking", text(form, R.id.publish_at_name));
		type(form, R.id.publish_title, "Bread");
		type(form, R.id.publish_body, "Flour, water, salt and time.");
		click(form, R.id.bottom_button);
		waitUntilFinishing(form);
		resume(recent);
		// The new entry is first in recent and also first in its category.
		assertEquals("Bread", rows(recent.getListView()).get(0));
		BlogCategoriesList categories = tab("categories", BlogCategoriesList.class);
		tapRow(categories.getListView(), "Cooking");
		waitForScreen(categories);
		assertEquals("[Bread, Winter soup]", rows(categories.getListView()).toString());
	}

	@Test
	public void searchFindsEntriesByTheirText() throws Exception {
		BlogEntriesList recent = tab("recent", BlogEntriesList.class);
		press(recent, R.string.search_button_text);
		SearchBlogList search = follow(recent, SearchBlogList.class);
		// Searching for "mill" matches the one entry whose text mentions the mill.
		type(search, R.id.search_edittext, "mill");
		click(search, R.id.search_button);
		waitForScreen(search);
		assertEquals("[A walk by the river]", rows(search.getListView()).toString());
		tapRow(search.getListView(), "A walk by the river");
		// Tapping the result starts BlogActivity.
		assertEquals(BlogActivity.class.getName(), started(search));
	}
}
