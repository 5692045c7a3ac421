/*
 * Drives the private-message and notification screens as the moderator (ALICE) and the member
 * (BOB) against the forum server. The screen helpers reach activities the way a user does: they
 * click rows, buttons and dialog answers, then let the main looper run. The state helpers read and
 * change folders through the app's own request builder, acting for whichever member logIn signed
 * in last. Most tests set up messages through requests, walk the screens, and then check the
 * outcome both on the views and in a fresh folder listing. So logIn must be called again whenever
 * the member being checked changes.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.PrivateMessageActivity;
import com.ixvetec.activity.PrivateMessageFormActivity;
import com.ixvetec.activity.PrivateMessagesFoldersList;
import com.ixvetec.activity.PrivateMessagesInboxEntriesList;
import com.ixvetec.activity.PrivateMessagesTab;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.build_253.R;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.helper.PrivateMessagesListExtractor;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * Private messages and notifications between the two seeded members, through the real screens.
 */
public class MessagesTest extends ForumTestCase {

	private static final String ALICE = ForumServer.MODERATOR_NAME;
	private static final String BOB = ForumServer.MEMBER_NAME;

	// Screens

	private void logIn(String name) throws Exception {
		// Any name other than ALICE gets the member's password, so only the two constants above
		// can log in.
		login(name, name.equals(ALICE) ? ForumServer.MODERATOR_PASSWORD : ForumServer.MEMBER_PASSWORD);
	}

	private ForumsMainList forumsOf(String name) throws Exception {
		logIn(name);
		ForumsMainList forums = launch(ForumsMainList.class, new Intent());
		waitForScreen(forums);
		return forums;
	}

	/**
	 * The member's messages screen, opened from the main menu.
	 */
	private PrivateMessagesTab messagesOf(String name) throws Exception {
		ForumsMainList forums = forumsOf(name);
		// The menu choice only starts an activity; follow then takes the started
		// PrivateMessagesTab from the forums screen.
		pickFromMainMenu(forums, R.string.main_menu_messages);
		return follow(forums, PrivateMessagesTab.class);
	}

	/**
	 * Launches the screen of the tab shown; Robolectric's TabHost keeps the tab's intent and starts
	 * nothing itself.
	 */
	private static <A extends Activity> A tab(TabActivity tabs, int index, Class<A> type) throws Exception {
		// The tab is selected first so that getCurrentTabSpec returns the spec at that index. The
		// screen launched from its intent is a new activity, separate from anything the TabHost
		// holds.
		tabs.getTabHost().setCurrentTab(index);
		ShadowTabHost host = Shadow.extract(tabs.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getCurrentTabSpec());
		A screen = launch(type, spec.getContentAsIntent());
		waitForScreen(screen);
		return screen;
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is absent from the layout.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh, unattached row through the adapter with no view to reuse. Positions
	 * therefore count every row the adapter serves, including loader and separator rows, and a
	 * click reaches only the row's own click listener.
	 */
	private static View row(ListActivity screen, int position) {
		ListView list = screen.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	private static PrivateMessageActivity open(ListActivity screen, int position) throws Exception {
		// The row click must start PrivateMessageActivity, which open then waits to load.
		row(screen, position).performClick();
		PrivateMessageActivity message = follow(screen, PrivateMessageActivity.class);
		waitForScreen(message);
		return message;
	}

	/**
	 * Clicks the button that shows the given text.
	 */
	private static void press(Activity activity, int textId) {
		// Breadth-first search: the list grows as each ViewGroup's children are appended, so the
		// loop visits every view once. It returns at the first Button whose text equals the string
		// exactly.
		List<View> views = new ArrayList<View>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			if (view instanceof Button && ((Button) view).getText().toString().equals(activity.getString(textId))) {
				view.performClick();
				// Idling lets whatever the click posted to the main thread run before the caller
				// checks the screen.
				ShadowLooper.idleMainLooper();
				return;
			}
			for (int j = 0; view instanceof ViewGroup && j < ((ViewGroup) view).getChildCount(); j++) {
				views.add(((ViewGroup) view).getChildAt(j));
			}
		}
		// Reached only when no Button in the window shows that exact text.
		throw new AssertionError("no button " + activity.getString(textId));
	}

	/**
	 * Presses a button of the dialog shown last, chosen by a DialogInterface constant such as
	 * BUTTON_POSITIVE; the cast fails if that dialog is not an AlertDialog.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sends the form and waits for the answer, then for the 2.5 s the screen waits before it acts.
	 */
	private static void send(Activity form) throws Exception {
		press(form, R.string.pmform_send_button_text);
		waitForScreen(form);
		// If the screen's delay grew past 2500 ms, the isFinishing checks that follow send would
		// fail.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
	}

	// State, through the app's requests

	private List<PrivateMessageListItem> folder(int folderId) throws Exception {
		Result<PaginableServerResponse<PrivateMessageListResponse>> result =
				new Result<PaginableServerResponse<PrivateMessageListResponse>>();
		// The request acts for the member last passed to logIn, and run fills result.value. The
		// tests read folder 0 as the inbox and -1 as the sent items.
		run(builder().buildPrivateMessageListServerRequest(folderId, result), result);
		// Only the page the request returns is listed, which is why moveInboxTo keeps rereading
		// the inbox.
		return new PrivateMessagesListExtractor().getList(result.value);
	}

	/**
	 * Alice writes the given number of notes to bob; then bob is logged in.
	 */
	private void notesToBob(int count) throws Exception {
		logIn(ALICE);
		for (int i = 1; i <= count; i++) {
			Result<Boolean> sent = new Result<Boolean>();
			// The second argument becomes the title: after ten notes the inbox's first row reads
			// "Note 10", newest first.
			run(builder().buildPrivateInsertPMServerRequest("Text " + i, "Note " + i, BOB, sent), sent);
		}
		// Ends logged in as the member, so the folder and screen helpers that follow act for the
		// recipient.
		logIn(BOB);
	}

	/**
	 * Moves everything in the logged-in member's inbox to the given folder.
	 */
	private void moveInboxTo(int folderId) throws Exception {
		// The inbox is reread after every move because one read returns a single page; the loop
		// ends only when a read comes back empty.
		for (List<PrivateMessageListItem> items = folder(0); !items.isEmpty(); items = folder(0)) {
			List<Integer> ids = new ArrayList<Integer>();
			for (PrivateMessageListItem item : items) {
				ids.add(Integer.valueOf(item.getPmid()));
			}
			Result<PrivateManagePMResponse> manage = new Result<PrivateManagePMResponse>();
			// Moving takes two requests: the manage request answers with message ids, and those
			// ids, not the ones collected above, go to the move request.
			run(builder().buildPrivateManagePMServerRequest("move", ids, folderId, manage), manage);
			Result<Boolean> moved = new Result<Boolean>();
			run(builder().buildPrivateMovePMServerRequest(manage.value.getMessageids(), folderId, moved), moved);
		}
	}

	// Jobs

	@Test
	public void theMenuOpensTheInboxPageByPage() throws Exception {
		// Ten notes plus the seeded Welcome make the two inbox pages counted below.
		notesToBob(10);
		PrivateMessagesTab messages = messagesOf(BOB);
		assertEquals(0, messages.getTabHost().getCurrentTab());
		PrivateMessagesInboxEntriesList inbox = tab(messages, 0, PrivateMessagesInboxEntriesList.class);
		assertEquals("Note 10", text(row(inbox, 0), R.id.title_text));
		assertTrue(text(row(inbox, 0), R.id.username_and_date_text).startsWith("from alice, "));
		Gallery pages = (Gallery) inbox.findViewById(R.id.pages_view);
		assertEquals(2, pages.getCount());
		// Clicking gallery item 1 asks for the second page; its view is built through the adapter,
		// as in row.
		pages.performItemClick(pages.getAdapter().getView(1, null, pages), 1, 1);
		waitForScreen(inbox);
		// below the row that loads page 1 and the page separator
		assertEquals("Welcome", text(row(inbox, 2), R.id.title_text));
	}

	@Test
	public void theSentTabShowsTheRecipientsAndCannotMove() throws Exception {
		// Tab 1 of the messages screen lists what the member sent.
		PrivateMessagesInboxEntriesList sent = tab(messagesOf(BOB), 1, PrivateMessagesInboxEntriesList.class);
		assertEquals("RE: Welcome", text(row(sent, 0), R.id.title_text));
		assertTrue(text(row(sent, 0), R.id.username_and_date_text).startsWith("to alice, "));
		// A sent message offers no move action.
		assertEquals(View.GONE, open(sent, 0).findViewById(R.id.move).getVisibility());
	}

	@Test
	public void aFolderShowsItsMessagesAndBackReturnsToTheFolders() throws Exception {
		logIn(BOB);
		// Runs before messagesOf because the move requests act for the member already logged in.
		// Afterwards Welcome sits in folder 1, listed as Saved.
		moveInboxTo(1);
		PrivateMessagesFoldersList folders = tab(messagesOf(BOB), 2, PrivateMessagesFoldersList.class);
		assertEquals("Archive", text(row(folders, 1), R.id.title_text));
		shadowOf(folders.getListView()).performItemClick(0);
		waitForScreen(folders);
		assertEquals("Saved", text(folders, R.id.title_text));
		assertEquals("Welcome", text(row(folders, 0), R.id.title_text));
		// Back is dispatched to the window, and the folders screen handles it itself: it stays
		// open and returns from the folder to the folder list.
		folders.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(folders.isFinishing());
		assertEquals(app.getString(R.string.privatemessages_title), text(folders, R.id.title_text));
		assertEquals("Saved", text(row(folders, 0), R.id.title_text));
	}

	@Test
	public void aMessageShowsItsSenderAndOpensTheSendersProfile() throws Exception {
		PrivateMessagesInboxEntriesList inbox = tab(messagesOf(BOB), 0, PrivateMessagesInboxEntriesList.class);
		// The seeded Welcome is still unread when the inbox is shown.
		assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.unread_icon).getVisibility());
		PrivateMessageActivity message = open(inbox, 0);
		assertEquals("alice", text(message, R.id.pm_username_text));
		assertEquals("Welcome", text(message, R.id.post_title_text));
		assertTrue(shadowOf((WebView) message.findViewById(R.id.post_data)).getLastLoadDataWithBaseURL().data
				.contains("Welcome to the forum, bob."));
		// Opening the message marks it read on the server, as a new inbox read shows.
		assertFalse(folder(0).get(0).isUnread());
		click(message, R.id.avatar);
		Intent profile = shadowOf(message).getNextStartedActivity();
		assertEquals(ProfileTab.class.getName(), profile.getComponent().getClassName());
		// The profile extra carries user id 1, the moderator's, who sent the message.
		assertEquals("1", profile.getStringExtra("com.ixvetec.activity.ForumsThreadList.userid"));
	}

	@Test
	public void aNewMessageSuggestsBuddiesAndReachesTheRecipient() throws Exception {
		logIn(BOB);
		Result<Boolean> asked = new Result<Boolean>();
		// Each member sends the other a friend request, so the moderator's buddy list holds the
		// member and the recipient box suggests that name.
		run(builder().buildProfileDoAddListServerRequest("1", "friend", true, asked), asked);
		logIn(ALICE);
		run(builder().buildProfileDoAddListServerRequest("2", "friend", true, asked = new Result<Boolean>()), asked);
		PrivateMessagesInboxEntriesList inbox = tab(messagesOf(ALICE), 0, PrivateMessagesInboxEntriesList.class);
		press(inbox, R.string.privatemessages_send_message_button_text);
		PrivateMessageFormActivity form = follow(inbox, PrivateMessageFormActivity.class);
		waitForScreen(form);
		assertEquals("From: alice", text(form, R.id.pm_from));
		assertEquals("bob", ((AutoCompleteTextView) form.findViewById(R.id.pm_recipients)).getAdapter().getItem(0));
		type(form, R.id.pm_recipients, "bob");
		type(form, R.id.pm_subject, "Tea");
		type(form, R.id.pm_body, "Tea at five?");
		send(form);
		assertEquals(app.getString(R.string.privatemessages_message_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		logIn(BOB);
		// The recipient's inbox lists the new message first.
		assertEquals("Tea", folder(0).get(0).getTitle());
	}

	@Test
	public void aReplyGoesToTheSenderOfTheMessage() throws Exception {
		PrivateMessageActivity message = open(tab(messagesOf(BOB), 0, PrivateMessagesInboxEntriesList.class), 0);
		click(message, R.id.reply);
		PrivateMessageFormActivity form = follow(message, PrivateMessageFormActivity.class);
		waitForScreen(form);
		assertEquals("alice", text(form, R.id.pm_recipients));
		assertEquals("RE: Welcome", text(form, R.id.pm_subject));
		type(form, R.id.pm_body, "Thanks again");
		send(form);
		assertTrue(form.isFinishing());
		logIn(ALICE);
		assertEquals("bob", folder(0).get(0).getRecipientinfos().get(0).getUsername());
	}

	@Test
	public void aForwardQuotesTheMessageAndSendsNothingWithoutARecipient() throws Exception {
		PrivateMessageActivity message = open(tab(messagesOf(BOB), 0, PrivateMessagesInboxEntriesList.class), 0);
		click(message, R.id.forward);
		PrivateMessageFormActivity form = follow(message, PrivateMessageFormActivity.class);
		waitForScreen(form);
		assertEquals("FW: Welcome", text(form, R.id.pm_subject));
		assertTrue(text(form, R.id.pm_body).startsWith("[QUOTE=alice]Welcome to the forum"));
		// The sent folder is counted before and after, so the checks compare totals rather than
		// contents.
		int sent = folder(-1).size();
		send(form);
		// With the recipient field empty, send shows no toast and the sent count below stays the
		// same.
		assertNull(ShadowToast.getLatestToast());
		assertEquals(sent, folder(-1).size());
		type(form, R.id.pm_recipients, "alice");
		send(form);
		assertEquals(sent + 1, folder(-1).size());
	}

	@Test
	public void discardAsksBeforeDroppingWhatWasTyped() throws Exception {
		logIn(BOB);
		// Launched straight into a new-message form with INTENT_ACTION_NEW, skipping the inbox.
		PrivateMessageFormActivity form = launch(PrivateMessageFormActivity.class,
				new Intent(PrivateMessageFormActivity.INTENT_ACTION_NEW));
		type(form, R.id.pm_subject, "Draft");
		press(form, R.string.pmform_discard_button_text);
		assertEquals(app.getString(R.string.pm_discard_prompt), dialogText(android.R.id.message));
		// The negative answer keeps the form and its text; the positive one closes it.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(form.isFinishing());
		press(form, R.string.pmform_discard_button_text);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
	}

	@Test
	public void deleteAsksThenRemovesTheMessage() throws Exception {
		PrivateMessageActivity message = open(tab(messagesOf(BOB), 0, PrivateMessagesInboxEntriesList.class), 0);
		click(message, R.id.delete);
		assertEquals(app.getString(R.string.pm_delete_prompt), dialogText(android.R.id.message));
		answer(DialogInterface.BUTTON_POSITIVE);
		waitForScreen(message);
		assertEquals(app.getString(R.string.privatemessages_delete_success), ShadowToast.getTextOfLatestToast());
		// The success toast shows first; the screen closes only once the 2.5 s delay has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(message.isFinishing());
		// Welcome was the member's only inbox message, so deleting it empties the inbox.
		assertTrue(folder(0).isEmpty());
	}

	@Test
	public void aMessageMovesToAFolderAndBackToTheInbox() throws Exception {
		PrivateMessageActivity message = open(tab(messagesOf(BOB), 0, PrivateMessagesInboxEntriesList.class), 0);
		click(message, R.id.move);
		// pick chooses the destination folder by its shown name.
		pick("Saved");
		waitForScreen(message);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		PrivateMessagesTab messages = follow(message, PrivateMessagesTab.class);
		// After the move, the screen opens the messages tab on tab 2, the folders.
		assertEquals(2, messages.getTabHost().getCurrentTab());
		PrivateMessagesFoldersList saved = tab(messages, 2, PrivateMessagesFoldersList.class);
		assertEquals("Saved", text(saved, R.id.title_text));
		message = open(saved, 0);
		click(message, R.id.move);
		// Moving back uses the same choice, with Inbox as the destination.
		pick("Inbox");
		waitForScreen(message);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		messages = follow(message, PrivateMessagesTab.class);
		assertEquals("Welcome", text(row(tab(messages, 0, PrivateMessagesInboxEntriesList.class), 0), R.id.title_text));
	}

	@Test
	public void notificationRowsOpenTheirScreens() throws Exception {
		logIn(BOB);
		Result<Boolean> done = new Result<Boolean>();
		// The member's friend request to user 1 and comment on a picture give the moderator a
		// friend request and a picture comment to be notified of.
		run(builder().buildProfileDoAddListServerRequest("1", "friend", true, done), done);
		run(builder().buildAlbumPictureNewCommentServerRequest("Nice", 1, 1, done = new Result<Boolean>()), done);
		ForumsMainList forums = forumsOf(ALICE);
		pickFromMainMenu(forums, R.string.main_menu_notifications);
		NotificationsListActivity notifications = follow(forums, NotificationsListActivity.class);
		waitForScreen(notifications);
		ListView list = notifications.getListView();
		// Each row holds the notification name, the activity its row must start, and that intent's
		// action, which is null where the intent has none.
		String[][] expected = { { "pmunread", PrivateMessagesTab.class.getName(), null },
				{ "vmunreadcount", MyProfileTab.class.getName(), MyProfileTab.INTENT_ACTION_MESSAGES_TAB },
				{ "friendreqcount", FriendListActivity.class.getName(), null },
				{ "pcunreadcount", AlbumListActivity.class.getName(), null } };
		assertEquals(expected.length, list.getCount());
		for (String[] screen : expected) {
			int i = 0;
			// Rows are found by name, so the order the screen lists them in does not matter.
			while (!((Notification) list.getItemAtPosition(i)).getName().equals(screen[0])) {
				i++;
			}
			assertEquals("1", text(row(notifications, i), R.id.notification_count));
			// The click starts the next activity, which is read back from the notifications
			// screen's started intents.
			shadowOf(list).performItemClick(i);
			Intent started = shadowOf(notifications).getNextStartedActivity();
			assertEquals(screen[1], started.getComponent().getClassName());
			assertEquals(screen[2], started.getAction());
		}
	}

	// Checks and slips

	@Test
	public void anUnknownRecipientIsShownAndNothingIsSent() throws Exception {
		logIn(BOB);
		PrivateMessageFormActivity form = launch(PrivateMessageFormActivity.class,
				new Intent(PrivateMessageFormActivity.INTENT_ACTION_NEW));
		waitForScreen(form);
		// Two comma-separated names, one of them unknown to the forum.
		type(form, R.id.pm_recipients, "alice, nobody");
		type(form, R.id.pm_subject, "Lunch");
		type(form, R.id.pm_body, "Lunch at noon?");
		int sent = folder(-1).size();
		send(form);
		// One unknown name stops the whole send: the dialog shows, the form stays open and the
		// sent count is unchanged.
		assertEquals(app.getString(R.string.pm_recipients_not_found), dialogText(android.R.id.message));
		assertFalse(form.isFinishing());
		assertEquals(sent, folder(-1).size());
	}

	/**
	 * Saved holds two pages; the second, asked for as soon as the first shows, answers only after
	 * the member has gone back to the folders.
	 */
	@Test
	public void aLatePageOfTheFolderLeftDoesNotShowInTheNext() throws Exception {
		// Eleven notes plus Welcome, all moved to folder 1, make a folder that needs two pages.
		notesToBob(11);
		moveInboxTo(1);
		// The held page's answer waits until releasePage, leaving that request outstanding while
		// the member goes back.
		holdPage("private_messagelist", 2);
		final PrivateMessagesFoldersList folders = tab(messagesOf(BOB), 2, PrivateMessagesFoldersList.class);
		shadowOf(folders.getListView()).performItemClick(0);
		waitUntil(new Condition() {
			public boolean holds() {
				// Ten rows mean the first page has shown.
				return folders.getListView().getCount() >= 10;
			}
		});
		folders.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		releasePage();
		// After settle the late page has arrived, yet the folder list must still show its own
		// title and no page strip.
		settle();
		assertEquals(app.getString(R.string.privatemessages_title), text(folders, R.id.title_text));
		assertEquals(View.GONE, folders.findViewById(R.id.pages_view).getVisibility());
		shadowOf(folders.getListView()).performItemClick(1);
		waitForScreen(folders);
		assertEquals("Archive", text(folders, R.id.title_text));
		// The late Saved page must not fill Archive, which is empty.
		assertEquals(0, folders.getListView().getCount());
	}
}
