/*
 * Drives the forum features end to end through the app's activities against the seeded
 * ForumServer: browsing forums and paged threads, viewing posts and attachments, subscribing,
 * replying, quoting, editing, starting threads, compose aids, reporting, searching and moderation.
 * Each screen is launched, or followed from the intent its predecessor started, and the test then
 * waits for the progress bar, a dialog or a toast before asserting. Private helpers find views by
 * exact text in the visible view tree, tap rows by drawing them through the list's adapter, and
 * answer the latest AlertDialog. Limits the app enforces show up as dialogs. Changes made on the
 * server are checked by reopening the thread and reading the reloaded posts.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.activity.ForumPostActivity;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.ForumPublishFormActivity;
import com.ixvetec.activity.ForumSimpleSelectListActivity;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.ForumsThreadList;
import com.ixvetec.activity.SearchPostList;
import com.ixvetec.activity.SearchThreadList;
import com.ixvetec.build_253.R;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Post;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The forum jobs through the real screens against the stand-in's seed: forum "Announcements" holds
 * the thread "Welcome to the forum", whose six posts alice and bob wrote in turn, five a page.
 */
public class ForumsTest extends ForumTestCase {

	private static final String WELCOME = "Welcome to the forum";
	private static final String FIRST_POST = "Welcome! Please read the rules before posting.";

	/**
	 * Kept by welcome so that reopen can tap the welcome thread again after a posts screen is
	 * finished.
	 */
	private ForumsThreadList threads;

	/**
	 * Taps the shown view of the activity that has the given text.
	 */
	private static void tap(Activity activity, int textId) {
		// Searches from the decor view for a view whose full text equals the string; a partial
		// match does not count.
		View view = find(activity.getWindow().getDecorView(), activity.getString(textId));
		assertNotNull("no " + activity.getString(textId), view);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View find(View view, String text) {
		// Hidden or gone views and everything under them are skipped, so a hidden control with the
		// same text is never tapped.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof test ends the loop at once for leaves; the search is depth first and
		// returns the first match in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The row of the list that shows the given text, as the list's adapter draws it.
	 */
	private static View row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is drawn afresh with no view to reuse, so the row found is not the one the
			// ListView shows. Tapping it works only when the adapter gives the row its own click
			// listener.
			View row = adapter.getView(i, null, list);
			if (find(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static void tapRow(ListView list, String text) {
		row(list, text).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The texts of the posts the list holds.
	 */
	private static List<String> messages(ListView list) {
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Non-Post items are skipped, and the raw BBCode is compared rather than the rendered
			// text.
			if (list.getAdapter().getItem(i) instanceof Post) {
				messages.add(((Post) list.getAdapter().getItem(i)).getMessage_bbcode());
			}
		}
		return messages;
	}

	private static void tapPage(Activity activity, int page) {
		AdapterView<?> pages = (AdapterView<?>) activity.findViewById(R.id.pages_view);
		// Pages are 1-based and positions 0-based: page 2 is position 1, clicked with a freshly
		// drawn view as the item's view.
		pages.performItemClick(pages.getAdapter().getView(page - 1, null, pages), page - 1, page - 1);
		ShadowLooper.idleMainLooper();
	}

	private static int shownPage(Activity activity) {
		// With nothing selected the position is -1, so this gives 0.
		return ((AdapterView<?>) activity.findViewById(R.id.pages_view)).getSelectedItemPosition() + 1;
	}

	private static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void ok() {
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Types into the text field of the prompt shown last and taps its OK.
	 */
	private static void answer(String text) {
		((EditText) shadowOf(alert()).getView()).setText(text);
		ok();
	}

	private static boolean shown(int messageId) {
		// Looks through every dialog recorded as shown, not only the latest, so a message hidden
		// under a later dialog still counts until ShadowDialog.reset.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(android.R.id.message);
			// android.R.id.message is the message view of a standard AlertDialog; the text must
			// match the resource exactly.
			if (message != null && message.getText().toString().equals(RuntimeEnvironment.getApplication().getString(messageId))) {
				return true;
			}
		}
		return false;
	}

	private <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
		A activity = follow(from, type);
		waitForScreen(activity);
		return activity;
	}

	private ForumsThreadList forum(String title) throws Exception {
		// A new forum list is launched on each call, so the thread list it leads to is always
		// freshly loaded.
		ForumsMainList forums = launch(ForumsMainList.class, new Intent());
		waitForScreen(forums);
		tapRow(forums.getListView(), title);
		return next(forums, ForumsThreadList.class);
	}

	/**
	 * Logs the member in and opens the welcome thread from the forum list.
	 */
	private ForumPostsList welcome(String name, String password) throws Exception {
		// Logged in first, so the screens opened next show the member's controls.
		login(name, password);
		threads = forum("Announcements");
		return reopen();
	}

	private ForumPostsList reopen() throws Exception {
		tapRow(threads.getListView(), WELCOME);
		return next(threads, ForumPostsList.class);
	}

	private ForumPostActivity post(ForumPostsList posts, String text) {
		tapRow(posts.getListView(), text);
		// The post screen is not waited for; it takes its content from the tapped item.
		return follow(posts, ForumPostActivity.class);
	}

	/**
	 * The form the activity started, once the server has given its limits.
	 */
	private static ForumPublishFormActivity form(Activity from, int buttonId) throws Exception {
		// The button is found by its text, so any screen showing that text works as the starting
		// point.
		tap(from, buttonId);
		final ForumPublishFormActivity form = follow(from, ForumPublishFormActivity.class);
		waitUntil(new Condition() {
			public boolean holds() {
				// The send button stays hidden until the server's limits arrive; waiting for it
				// keeps a send from going out before the limits are known.
				return form.findViewById(R.id.bottom_button).getVisibility() == View.VISIBLE;
			}
		});
		return form;
	}

	private static void send(ForumPublishFormActivity form) {
		click(form, R.id.bottom_button);
	}

	/**
	 * Waits for the toast of a sent form and for the form to close after it.
	 */
	private static void sent(final Activity form, final int toastId) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				// A toastId of 0 means no toast is expected, and the form's finishing is the only
				// sign of success.
				return toastId == 0 ? form.isFinishing() : form.getString(toastId).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Advances the main looper's clock by three seconds, running delayed tasks, so a form that
		// closes a while after its toast has finished before the check.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(form.isFinishing());
	}

	private static void waitForDialog(final int messageId) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return shown(messageId);
			}
		});
	}

	private static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	/**
	 * Bob's reply with an image, the seventh post, the second on page 2.
	 */
	private void replyWithImage() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		Result<Boolean> result = new Result<Boolean>();
		run(builder().buildNewReplyCompleteServerRequest(result, "1", null, "Here is my garden", "", false,
				Arrays.asList(image().getPath())), result);
		assertEquals(null, result.error);
	}

	private static File image() throws Exception {
		File image = File.createTempFile("garden", ".png");
		// The content is just three bytes; the tests check only the file's name and that an
		// attachment exists.
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		return image;
	}

	@Test
	public void forumListOpensAForumWithItsThreads() throws Exception {
		ForumsMainList forums = launch(ForumsMainList.class, new Intent());
		waitForScreen(forums);
		ListView list = forums.getListView();
		assertEquals(3, list.getCount());
		// The first row of the forum list is expected to be a category, not a forum.
		assertTrue(((Forum) list.getItemAtPosition(0)).isCategory());
		tapRow(list, "Help and questions");
		ForumsThreadList threads = next(forums, ForumsThreadList.class);
		assertEquals("Help and questions", text(threads, R.id.title_text));
	}

	@Test
	public void threadListGoesPageByPage() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		// Eleven new threads are made so the forum needs a second page: the test expects "Question
		// 11" on the first page and "Question 1" only after turning to page 2.
		for (int i = 1; i <= 11; i++) {
			Result<Boolean> result = new Result<Boolean>();
			run(builder().buildNewThreadCompleteServerRequest(result, "3", null, "Question number " + i,
					"Question " + i, "", new ArrayList<String>()), result);
		}
		ForumsThreadList threads = forum("Help and questions");
		// row fails the test when no row shows the text, so it serves as an assertion.
		row(threads.getListView(), "Question 11");
		tapPage(threads, 2);
		waitForScreen(threads);
		tapRow(threads.getListView(), "Question 1");
		assertEquals("Question 1", text(next(threads, ForumPostsList.class), R.id.title_text));
	}

	@Test
	public void threadGoesPageByPageAndReopensAtThePageLastRead() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		assertEquals(WELCOME, text(posts, R.id.title_text));
		assertEquals(FIRST_POST, messages(posts.getListView()).get(0));
		tapPage(posts, 2);
		waitForScreen(posts);
		// The posts screen is closed and the thread opened again from the same thread list, which
		// must bring back page 2.
		posts.finish();
		posts = reopen();
		assertEquals(2, shownPage(posts));
		// A post from page 2 must be present, confirming the content and not just the selected
		// page.
		row(posts.getListView(), "Photos go in an album, not in a post.");
	}

	@Test
	public void postShowsInFullWithItsAttachments() throws Exception {
		replyWithImage();
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		tapPage(posts, 2);
		waitForScreen(posts);
		// The image reply lies on page 2, so the page is turned before the post is opened.
		ForumPostActivity post = post(posts, "Here is my garden");
		assertEquals(ForumServer.MEMBER_NAME, text(post, R.id.username_text));
		WebView body = (WebView) post.findViewById(R.id.post_data);
		// Reads the HTML last loaded into the WebView through loadDataWithBaseURL.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Here is my garden"));
		// The attachments grid is expected to show only after the attach button is clicked.
		click(post, R.id.has_attach);
		AdapterView<?> grid = (AdapterView<?>) post.findViewById(R.id.attachments_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void memberSubscribesAndUnsubscribes() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		tap(posts, R.string.forum_subscribe);
		// Confirms the question the subscribe button asks before anything is sent.
		ok();
		waitForScreen(posts);
		tap(posts, R.string.forum_unsubscribe);
		ok();
		waitForScreen(posts);
		// After subscribing and unsubscribing, the button must again offer to subscribe.
		assertEquals(posts.getString(R.string.forum_subscribe), text(posts, R.id.subscribe));
	}

	@Test
	public void threadReopenedOnPageOneShowsItsSubscription() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		tap(posts, R.string.forum_subscribe);
		ok();
		waitForScreen(posts);
		posts.finish();
		posts = reopen();
		// The thread reopens on page 1, and the button must reflect the subscription kept by the
		// server.
		assertEquals(posts.getString(R.string.forum_unsubscribe), text(posts, R.id.subscribe));
	}

	@Test
	public void memberReplies() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ForumPublishFormActivity form = form(posts, R.string.publish_title_reply_thread);
		type(form, R.id.publish_body, "Thanks for the welcome!");
		send(form);
		sent(form, R.string.reply_thread_success);
		assertTrue(messages(reopen().getListView()).contains("Thanks for the welcome!"));
	}

	@Test
	public void memberQuotesAPost() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ForumPublishFormActivity form = form(post(posts, FIRST_POST), R.string.post_quote_button);
		assertEquals(app.getString(R.string.publish_title_reply_thread), text(form, R.id.title_text));
		// The form is expected to be prefilled with the post wrapped in a QUOTE tag that names its
		// author.
		String quote = "[QUOTE=alice:1]" + FIRST_POST + "[/QUOTE]";
		assertEquals(quote, text(form, R.id.publish_body));
		type(form, R.id.publish_body, quote + " Will do.");
		send(form);
		// 0 because this path is checked by the form closing, not by a toast.
		sent(form, 0);
		assertTrue(messages(reopen().getListView()).contains(quote + " Will do."));
	}

	@Test
	public void quoteAloneIsTooShort() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ForumPublishFormActivity form = form(post(posts, FIRST_POST), R.string.post_quote_button);
		send(form);
		assertTrue(shown(R.string.forum_post_content_less_than_min));
		// The refusal must come before any sending, so no progress dialog may be the latest.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void memberEditsOwnPost() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		// The edit button must be gone on the first post, which is not the member's own, and
		// present on the reply that form() opens next.
		assertEquals(View.GONE, post(posts, FIRST_POST).findViewById(R.id.post_edit).getVisibility());
		ForumPublishFormActivity form = form(post(posts, "Thanks, glad to be here."), R.string.post_edit_button);
		type(form, R.id.publish_body, "Thanks, happy to be here.");
		send(form);
		sent(form, R.string.edit_post_success);
		assertTrue(messages(reopen().getListView()).contains("Thanks, happy to be here."));
	}

	@Test
	public void tooLongSubjectIsRefused() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ForumPublishFormActivity form = form(post(posts, "Thanks, glad to be here."), R.string.post_edit_button);
		// Builds a subject of 86 'a' characters by replacing the NUL characters of a new char
		// array; the test expects this to exceed the title maximum.
		type(form, R.id.publish_title, new String(new char[86]).replace('\0', 'a'));
		send(form);
		assertTrue(shown(R.string.forum_post_title_exceeds_max));
	}

	@Test
	public void tooShortReplyIsRefused() throws Exception {
		ForumPublishFormActivity form = form(welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD),
				R.string.publish_title_reply_thread);
		// Two characters, which the test expects to fall below the minimum reply length.
		type(form, R.id.publish_body, "Ok");
		send(form);
		assertTrue(shown(R.string.forum_post_content_less_than_min));
	}

	@Test
	public void memberStartsAThreadWithTagsAndAnImage() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		threads = forum("Announcements");
		ForumPublishFormActivity form = form(threads, R.string.forum_new_thread_button);
		assertEquals("Announcements", text(form, R.id.publish_at_name));
		type(form, R.id.publish_title, "My garden");
		type(form, R.id.publish_body, "Roses and tulips.");
		assertEquals(View.VISIBLE, form.findViewById(R.id.publish_tags).getVisibility());
		type(form, R.id.publish_tags, "garden,roses");
		click(form, R.id.images);
		// The image button must start a content picker for images, for a result.
		Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		File image = image();
		// Hands a file URI back as the picker's answer; the form must then show the file's name.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertEquals(image.getName(), text(form, R.id.attach_name));
		send(form);
		sent(form, R.string.new_thread_success);
		threads = forum("Announcements");
		tapRow(threads.getListView(), "My garden");
		ForumPostActivity post = post(next(threads, ForumPostsList.class), "Roses and tulips.");
		assertEquals(View.VISIBLE, post.findViewById(R.id.has_attach).getVisibility());
	}

	@Test
	public void anImageWithoutAFilePathIsAttachedByItsAddress() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ForumPublishFormActivity form = form(forum("Announcements"), R.string.forum_new_thread_button);
		click(form, R.id.images);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked(OpenableColumns.DISPLAY_NAME, "garden.png")));
		// With no file path, the shown name is the address's last segment, not the cursor's
		// display name "garden.png".
		assertEquals("7", text(form, R.id.attach_name));
	}

	@Test
	public void newThreadFormChangesItsForum() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ForumPublishFormActivity form = form(forum("Announcements"), R.string.forum_new_thread_button);
		click(form, R.id.publish_button_change);
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		ForumSimpleSelectListActivity picker = launch(ForumSimpleSelectListActivity.class, pick);
		waitForScreen(picker);
		tapRow(picker.getListView(), "Help and questions");
		assertTrue(picker.isFinishing());
		// The picker's result code and intent are passed to the form by hand, since nothing links
		// the two activities here.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Help and questions", text(form, R.id.publish_at_name));
	}

	@Test
	public void serverMinimumsShowTheirDialogsAndAreCheckedBeforeTheNextSend() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ForumPublishFormActivity form = form(forum("Announcements"), R.string.forum_new_thread_button);
		// The raw body is ten characters yet is expected to be too short, while "[B]abcde[/B]"
		// later passes, so the count is not on the raw text. Together with the two-letter tag and
		// missing subject, this send must show three dialogs.
		type(form, R.id.publish_body, "[B]abc[/B]");
		type(form, R.id.publish_tags, "ab");
		send(form);
		waitForDialog(R.string.new_thread_subject_missing);
		assertTrue(shown(R.string.new_thread_message_too_short));
		assertTrue(shown(R.string.new_thread_tag_too_short));
		// Clears the record of shown dialogs, so that shown() sees only what the next send brings.
		ShadowDialog.reset();
		type(form, R.id.publish_title, "Bold");
		send(form);
		// Asserted right after send with no wait, so the tag check must run before any request.
		assertTrue(shown(R.string.new_thread_tag_too_short));
		type(form, R.id.publish_tags, "abc");
		type(form, R.id.publish_body, "[B]abcde[/B]");
		send(form);
		// A progress dialog that is showing is the sign that the valid form was actually sent.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		sent(form, R.string.new_thread_success);
	}

	@Test
	public void composeAidsInsertTheirCodes() throws Exception {
		ForumPublishFormActivity form = form(welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD),
				R.string.publish_title_reply_thread);
		EditText body = (EditText) form.findViewById(R.id.publish_body);
		body.setText("abc");
		body.setSelection(0, 3);
		// Item 0 of the style balloon wraps the selected "abc" in bold tags.
		pickFromBalloon(form, R.id.font_style, 0);
		assertEquals("[B]abc[/B]", body.getText().toString());
		// The cursor lands at 6: three for "[B]" plus three for "abc", just before the closing
		// tag.
		assertEquals(6, body.getSelectionStart());
		body.setSelection(body.length());
		// With the cursor at the end, the size tags are inserted with the cursor between them. The
		// smiley and the video tag then go inside, which gives the SIZE block in the expected
		// text.
		pickFromBalloon(form, R.id.font_size, 1);
		pickFromBalloon(form, R.id.smiley, 0);
		click(form, R.id.videos);
		answer("http://video.example/1");
		assertEquals("[B]abc[/B][SIZE=3]:)[video]http://video.example/1[/video][/SIZE]", body.getText().toString());
	}

	private static void pickFromBalloon(Activity form, int buttonId, int item) {
		click(form, buttonId);
		// The balloon is a popup window, found as the latest popup of the shadow application.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AdapterView<?> gallery = (AdapterView<?>) popup.findViewById(R.id.gallery);
		gallery.performItemClick(gallery.getAdapter().getView(item, null, gallery), item, item);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void memberReportsAPost() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ForumPostActivity post = post(posts, FIRST_POST);
		tap(post, R.string.post_report_button);
		// A report asks for a reason in a text prompt, which is answered before the success dialog
		// can come.
		answer("Spam");
		waitForDialog(R.string.post_report_success_dialog);
	}

	@Test
	public void threadSearchFindsAThreadAndOpensIt() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		threads = forum("Announcements");
		tap(threads, R.string.forum_search_button);
		SearchThreadList search = next(threads, SearchThreadList.class);
		click(search, R.id.search_button);
		// An empty search must be refused with a dialog before any request is sent.
		assertTrue(shown(R.string.dialog_enter_search_text));
		type(search, R.id.search_edittext, "avatar");
		click(search, R.id.search_button);
		waitForScreen(search);
		tapRow(search.getListView(), WELCOME);
		assertEquals(WELCOME, text(next(search, ForumPostsList.class), R.id.title_text));
	}

	@Test
	public void searchWithoutMatchesSaysSo() throws Exception {
		SearchThreadList search = launch(SearchThreadList.class, new Intent());
		type(search, R.id.search_edittext, "zebra");
		click(search, R.id.search_button);
		waitForDialog(R.string.dialog_no_matches_text);
	}

	@Test
	public void noMatchesCountedAsNoPagesSaySo() throws Exception {
		alter("search", new Change() {
			public JSONObject apply(JSONObject answer) throws JSONException {
				// A total of zero pages must read as no matches, like an empty result.
				return answer.put("totalpages", 0);
			}
		});
		// Reuses the plain test's steps with the altered answer in place.
		searchWithoutMatchesSaysSo();
	}

	@Test
	public void aLaterPageFoundEmptyDoesNotSayNothingWasFound() throws Exception {
		// The forum counts two pages of matches but has none left when the second is read.
		alter("search", new Change() {
			public JSONObject apply(JSONObject answer) throws JSONException {
				return answer.put("totalpages", 2);
			}
		});
		// The second page, asked for as soon as the first shows, answers only after it is chosen.
		holdPage("search", 2);
		final SearchThreadList search = launch(SearchThreadList.class, new Intent());
		type(search, R.id.search_edittext, "avatar");
		click(search, R.id.search_button);
		waitUntil(new Condition() {
			public boolean holds() {
				// The search field is enabled again once the first page has been shown, and only
				// then is page 2 chosen.
				return search.findViewById(R.id.search_edittext).isEnabled();
			}
		});
		tapPage(search, 2);
		// Released only after page 2 is chosen, so its empty answer arrives for the page on view;
		// settle then waits for it to be handled.
		releasePage();
		settle();
		assertFalse(shown(R.string.dialog_no_matches_text));
	}

	@Test
	public void postSearchWithoutAThreadSearchesAllPosts() throws Exception {
		SearchPostList search = launch(SearchPostList.class, new Intent());
		// Without a thread in the intent, the screen shows the default title and searches all
		// posts.
		assertEquals(app.getString(R.string.search_post_default_title), text(search, R.id.title_text));
		type(search, R.id.search_edittext, "avatar");
		click(search, R.id.search_button);
		waitForScreen(search);
		// row fails the test when the matching post is missing.
		row(search.getListView(), "How do I change my avatar?");
	}

	@Test
	public void postSearchFindsAPostOfTheThread() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		tap(posts, R.string.forum_search_button);
		SearchPostList search = next(posts, SearchPostList.class);
		// Opened from a thread, the search screen takes the thread's title.
		assertEquals(WELCOME, text(search, R.id.title_text));
		type(search, R.id.search_edittext, "avatar");
		click(search, R.id.search_button);
		waitForScreen(search);
		tapRow(search.getListView(), "How do I change my avatar?");
		assertEquals(ForumServer.MEMBER_NAME, text(next(search, ForumPostActivity.class), R.id.username_text));
	}

	private static Post item(ListView list, String message) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The raw BBCode must equal the message exactly.
			if (item instanceof Post && message.equals(((Post) item).getMessage_bbcode())) {
				return (Post) item;
			}
		}
		throw new AssertionError("no post " + message);
	}

	/**
	 * Checks the post's row in moderate mode, taps the button and answers OK to its question.
	 */
	private static Post moderate(ForumPostsList posts, String message, int buttonId) {
		// The Post object is taken before the action, so the test can check that this same
		// instance is updated and also that the reloaded list shows the change.
		Post post = item(posts.getListView(), message);
		// In moderate mode a row click checks the row instead of opening the post.
		row(posts.getListView(), message).performClick();
		click(posts, buttonId);
		ok();
		return post;
	}

	/**
	 * Waits for the moderation to be done and the list to be loaded again.
	 */
	private static void done(ForumPostsList posts) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				// The latest dialog is the moderation's own; once it is dismissed the action has
				// finished.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		waitForScreen(posts);
	}

	@Test
	public void moderatorDeletesAndUnapprovesPostsAndFiles() throws Exception {
		replyWithImage();
		ForumPostsList posts = welcome(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		tap(posts, R.string.forum_moderate_button);
		Post post = moderate(posts, "Thanks, glad to be here.", R.id.moderate_delete);
		done(posts);
		assertTrue(post.isDeleted());
		assertTrue(item(posts.getListView(), "Thanks, glad to be here.").isDeleted());
		// The approve button toggles, so an approved post becomes unapproved.
		post = moderate(posts, "How do I change my avatar?", R.id.moderate_approve_post);
		done(posts);
		assertFalse(post.isApproved());
		assertFalse(item(posts.getListView(), "How do I change my avatar?").isApproved());
		tapPage(posts, 2);
		waitForScreen(posts);
		TextView files = (TextView) row(posts.getListView(), "Here is my garden").findViewById(R.id.post_attach_images);
		String url = item(posts.getListView(), "Here is my garden").getAllImageAttachments().get(0).getUrl();
		// The row's attachment link must point at the attachment's own URL.
		assertEquals(url, ((Spanned) files.getText()).getSpans(0, files.length(), URLSpan.class)[0].getURL());
		post = moderate(posts, "Here is my garden", R.id.moderate_approve_att);
		done(posts);
		assertFalse(post.isAttachmentsApproved());
		// After the attachments are unapproved, the reloaded item must report moderated
		// attachments.
		assertTrue(item(posts.getListView(), "Here is my garden").hasModeratedAttachments());
	}

	@Test
	public void moderatorMovesAPostToANewThreadOfAnotherForum() throws Exception {
		ForumPostsList posts = welcome(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		tap(posts, R.string.forum_moderate_button);
		row(posts.getListView(), "Open your profile and pick a new picture.").performClick();
		click(posts, R.id.moderate_move);
		// Item 1 of the move choices is the one that asks for a forum and then for a new thread
		// title.
		shadowOf(alert()).clickOnItem(1);
		Intent pick = shadowOf(posts).getNextStartedActivityForResult().intent;
		ForumSimpleSelectListActivity picker = launch(ForumSimpleSelectListActivity.class, pick);
		waitForScreen(picker);
		tapRow(picker.getListView(), "Help and questions");
		shadowOf(posts).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Two letters are expected to be too short for a thread title. After OK on that warning,
		// the prompt is answered again.
		answer("ab");
		assertTrue(shown(R.string.thread_title_too_short));
		ok();
		answer("Profile pictures");
		done(posts);
		assertFalse(messages(posts.getListView()).contains("Open your profile and pick a new picture."));
		// tapRow fails the test unless the new thread appears in the other forum.
		tapRow(forum("Help and questions").getListView(), "Profile pictures");
	}
}
