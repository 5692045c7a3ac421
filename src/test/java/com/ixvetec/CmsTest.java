/*
 * Drives the article screens end to end under Robolectric against a seeded forum server: each test
 * logs in where it needs to, launches a screen, waits for its server calls to answer, and then
 * reads lists, text views and web view content as a user would see them. Helpers launch tab
 * contents by tag, find and tap list rows, page through page strips and spinners, follow the
 * activity a screen started, and hand results back from the options screen. Tests that need extra
 * articles or comments add them first through the app's own request builder, so the screens load
 * them like seeded data.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvetec.activity.CmsActivity;
import com.ixvetec.activity.CmsCategoriesList;
import com.ixvetec.activity.CmsCommentList;
import com.ixvetec.activity.CmsEntriesList;
import com.ixvetec.activity.CmsPublishFormActivity;
import com.ixvetec.activity.CmsPublishOptionsActivity;
import com.ixvetec.activity.CmsTab;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.SearchCmsList;
import com.ixvetec.build_253.R;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.Article;
import com.ixvetec.model.beans.ArticlePublishOptions;
import com.ixvetec.model.beans.CmsCategory;
import com.ixvetec.model.beans.CmsSection;
import com.ixvetec.model.beans.CmsViewResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.CmsListServerRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The article jobs through the real screens against the stand-in's seed: three published
 * articles, newest first "Quoting other posts" (alice), "Writing a good thread title" (bob, most
 * viewed) and "Summer meetup in the park" (alice, id 1, two pages, categories Events and
 * Community).
 */
public class CmsTest extends ForumTestCase {

	/**
	 * One title string ties together the list, search, paging and edit expectations that all point
	 * at the same article.
	 */
	private static final String MEETUP = "Summer meetup in the park";
	/**
	 * Key of the Robolectric system property that is switched on for each test and removed after
	 * it.
	 */
	private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

	/**
	 * A spinner tells of a selection once it is laid out, as on a device, not once more when it
	 * is set.
	 */
	@Before
	public void selectLikeADevice() {
		// Set in the @Before method, so it is in force before any test launches a screen.
		System.setProperty(REAL_SPINNER, "true");
	}

	@After
	public void selectAsBefore() {
		// Clearing the property rather than setting it to false leaves it absent, so later test
		// classes in the same JVM get Robolectric's default.
		System.clearProperty(REAL_SPINNER);
	}

	/**
	 * Launches what the tab of the given tag shows, as the tab host would.
	 */
	private static <A extends Activity> A tab(CmsTab tab, String tag, Class<A> type) throws Exception {
		// The shadow exposes the intent stored in the tab spec, and launching it starts what
		// selecting the tab would start, without driving the TabHost itself; waitForScreen then
		// lets the content's first load finish.
		A activity = launch(type, shadowOf(shadowOf(tab.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
		waitForScreen(activity);
		return activity;
	}

	private CmsTab articlesTab() {
		return launch(CmsTab.class, new Intent());
	}

	/**
	 * The titles of the articles, or the texts of the comments, the list shows.
	 */
	private static List<String> titles(ListView list) {
		// Entries are read in adapter order, so equality checks on the returned list also check
		// the order of the rows.
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Positions that give null are skipped, so only real entries are collected.
			if (item != null) {
				// Any non-null item that is not an Article is cast to Comment, so a list holding
				// any other type fails with a ClassCastException.
				titles.add(item instanceof Article ? ((Article) item).getTitle() : ((Comment) item).getMessage());
			}
		}
		return titles;
	}

	/**
	 * Taps the row of the given article and opens the article screen it starts.
	 */
	private static CmsActivity tapArticle(Activity from, ListView list, String title) throws Exception {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Article && ((Article) item).getTitle().equals(title)) {
				// The row view is built fresh with no convertView and clicked directly, not
				// through the list, so this relies on the row having its own click handler that
				// starts the article screen.
				list.getAdapter().getView(i, null, list).performClick();
				CmsActivity article = follow(from, CmsActivity.class);
				waitForScreen(article);
				return article;
			}
		}
		// If no row has the title, the test fails with the missing title as the message.
		throw new AssertionError(title);
	}

	/**
	 * Taps the given page number of the list's page strip and waits for it.
	 */
	private static void pickPage(Activity activity, View list, int page) throws Exception {
		// The strip is looked up inside the given view, so callers pass the container that holds
		// it: R.id.list for the front page and R.id.list_paginble for comments.
		Gallery pages = (Gallery) list.findViewById(R.id.pages_view);
		// Checking visibility first makes a one-page list fail here instead of clicking a hidden
		// strip.
		assertEquals(View.VISIBLE, pages.getVisibility());
		// Callers count pages from 1 and the gallery counts from 0, so page 2 becomes position 1,
		// which is passed as both the position and the id.
		pages.performItemClick(pages.getAdapter().getView(page - 1, null, pages), page - 1, page - 1);
		waitForScreen(activity);
	}

	/**
	 * Opens the activity the given one started last, keeping its controller.
	 */
	private static <A extends Activity> ActivityController<A> open(Activity from, Class<A> type) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
		// the activity started after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup takes the activity through create, start and resume. Returning the controller lets
		// a test pause and resume the screen later to make it reload.
		ActivityController<A> controller = Robolectric.buildActivity(type, next).setup();
		waitForScreen(controller.get());
		return controller;
	}

	/**
	 * A condition for waitUntil that becomes true once the activity has called finish.
	 */
	private static Condition finishing(final Activity activity) {
		return new Condition() {
			public boolean holds() {
				return activity.isFinishing();
			}
		};
	}

	/**
	 * Taps the button showing the given text.
	 */
	private static void clickText(Activity activity, int textId) {
		ArrayList<View> found = new ArrayList<View>();
		// Views are matched by the text they show, which reaches buttons found only by their
		// label.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		// If no view shows the text, get(0) throws; if several do, the first in view order is
		// clicked.
		found.get(0).performClick();
		// Running the main looper's queued work makes the click's effects visible before the
		// caller goes on.
		ShadowLooper.idleMainLooper();
	}

	private static CmsActivity article(String contentId) throws Exception {
		CmsActivity article = launch(CmsActivity.class, show(contentId));
		waitForScreen(article);
		return article;
	}

	private static Intent show(String contentId) {
		// The content id travels as a string extra next to the show action.
		return new Intent(CmsActivity.SHOW_CMS_ACTION).putExtra(CmsActivity.INTENT_EXTRA_CONTENT_ID, contentId);
	}

	private static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	private static String body(Activity article) {
		// The body is loaded into the web view as data. The shadow keeps only the last
		// loadDataWithBaseURL call, so after a page switch this returns the newer page.
		return shadowOf((WebView) article.findViewById(R.id.post_data)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Adds articles of the logged-in member in category Events through the app's publish request.
	 */
	private void addEvents(int count) throws Exception {
		// The section, category and options object are built once and reused; only the title and
		// message change on each pass.
		ArticlePublishOptions options = new ArticlePublishOptions();
		CmsSection section = new CmsSection();
		section.setId("1");
		options.setSection(section);
		CmsCategory events = new CmsCategory();
		events.setId("1");
		options.setCategories(Arrays.asList(events));
		for (int i = 1; i <= count; i++) {
			// Titles run from "Event 1" to "Event count"; ten events plus the three seeded
			// articles make the 13 entries counted on the front page.
			options.setTitle("Event " + i);
			options.setMessage("Details of event " + i);
			Result<CmsViewResponse> added = new Result<CmsViewResponse>();
			// Each add must come back without an error, so a failed add stops the loop at that
			// index.
			assertEquals(null, run(builder().buildCmsAddServerRequest(added, options, null), added).error);
		}
	}

	@Test
	public void theMainMenuOpensTheArticleTabs() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ForumsMainList forums = launch(ForumsMainList.class, new Intent());
		waitForScreen(forums);
		pickFromMainMenu(forums, R.string.main_menu_articles);
		CmsTab tab = follow(forums, CmsTab.class);
		// The labels of tabs that are never opened are read from their specs alone.
		assertEquals("Popular", shadowOf(shadowOf(tab.getTabHost()).getSpecByTag("popular")).getIndicatorLabel());
		assertEquals("Categories", shadowOf(shadowOf(tab.getTabHost()).getSpecByTag("categories")).getIndicatorLabel());
		CmsEntriesList frontpage = tab(tab, "frontpage", CmsEntriesList.class);
		assertEquals("Articles: Front page", text(frontpage, R.id.title_text));
		// The seeded articles come newest first.
		assertEquals(Arrays.asList("Quoting other posts", "Writing a good thread title", MEETUP), titles(frontpage.getListView()));
	}

	@Test
	public void theFrontPageGoesPageByPage() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		addEvents(10);
		CmsEntriesList frontpage = tab(articlesTab(), "frontpage", CmsEntriesList.class);
		// The second page joins the first as the list scrolls to its end.
		assertEquals(13, titles(frontpage.getListView()).size());
		// 13 entries fill two pages, and page 2 shows only the three seeded articles, so the first
		// page holds the ten newer events.
		pickPage(frontpage, frontpage.findViewById(R.id.list), 2);
		assertEquals(Arrays.asList("Quoting other posts", "Writing a good thread title", MEETUP), titles(frontpage.getListView()));
	}

	@Test
	public void popularArticlesComeByViews() throws Exception {
		// No login is made, so the popular list loads for a visitor.
		CmsEntriesList popular = tab(articlesTab(), "popular", CmsEntriesList.class);
		assertEquals("Articles: Popular", text(popular, R.id.title_text));
		assertEquals("Writing a good thread title", titles(popular.getListView()).get(0));
	}

	@Test
	public void aCategoryShowsItsArticlesAndBackReturnsToTheCategories() throws Exception {
		CmsCategoriesList categories = tab(articlesTab(), "categories", CmsCategoriesList.class);
		ListView list = categories.getListView();
		assertEquals("Events", list.getItemAtPosition(0).toString());
		// Tapping through the list's item click listener makes the same activity and the same
		// ListView show the category's articles.
		shadowOf(list).performItemClick(0);
		waitForScreen(categories);
		assertEquals("Articles: Events", text(categories, R.id.title_text));
		assertEquals(Arrays.asList(MEETUP), titles(list));
		// Back is sent straight to onKeyDown. The screen takes it to return to the category list,
		// and the activity not finishing shows that it used the key.
		categories.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(categories.isFinishing());
		assertEquals("Articles: Categories", text(categories, R.id.title_text));
		// The same ListView instance now holds the three categories again.
		assertEquals(3, list.getCount());
	}

	@Test
	public void anArticleReadsPageByPage() throws Exception {
		CmsEntriesList frontpage = tab(articlesTab(), "frontpage", CmsEntriesList.class);
		CmsActivity article = tapArticle(frontpage, frontpage.getListView(), MEETUP);
		assertEquals(MEETUP, text(article, R.id.cms_title_text));
		assertTrue(body(article).contains("first Saturday of July"));
		Spinner pages = (Spinner) article.findViewById(R.id.page_list);
		// The spinner has one entry per page of the article.
		assertEquals(2, pages.getCount());
		pages.setSelection(1);
		// With the real-spinner property on, the selection listener runs on the looper, and that
		// listener loads the second page.
		ShadowLooper.idleMainLooper();
		waitForScreen(article);
		assertTrue(body(article).contains("drinks are on the team"));
		assertEquals(1, pages.getSelectedItemPosition());
		// The seeded article has no attachments, and without a login the edit button stays hidden.
		assertEquals(View.GONE, article.findViewById(R.id.has_attach).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.edit_button).getVisibility());
	}

	@Test
	public void shareSendsTheArticleByEmail() throws Exception {
		CmsActivity article = article("3");
		click(article, R.id.share_button);
		Intent chooser = shadowOf(article).getNextStartedActivity();
		// Sharing wraps an ACTION_SEND in a chooser. The text expected below is the article body,
		// a blank line, then the server URL with content.php and the content id.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send by e-mail", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Quoting other posts", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Use the quote button and keep only the lines you answer.\n\n" + server.getUrl() + "/content.php?3",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theAttachmentsTakeThePlaceOfTheText() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		ArticlePublishOptions options = new ArticlePublishOptions();
		CmsSection section = new CmsSection();
		section.setId("2");
		options.setSection(section);
		options.setTitle("Our rules");
		options.setMessage("The rules are attached.");
		// The temporary file is empty; only its path goes into the add request.
		File file = File.createTempFile("rules", ".txt");
		Result<CmsViewResponse> added = new Result<CmsViewResponse>();
		// The error is not checked here, so a failed add shows up as a null value on the next
		// line.
		run(builder().buildCmsAddServerRequest(added, options, Arrays.asList(file.getPath())), added);
		CmsActivity article = article(added.value.getContentId());
		View grid = article.findViewById(R.id.attachments_gridview);
		// The grid starts INVISIBLE, not GONE. The has_attach button toggles between the grid and
		// the body web view.
		assertEquals(View.INVISIBLE, grid.getVisibility());
		click(article, R.id.has_attach);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, ((android.widget.GridView) grid).getAdapter().getCount());
		click(article, R.id.has_attach);
		assertEquals(View.VISIBLE, article.findViewById(R.id.post_data).getVisibility());
	}

	@Test
	public void theCommentsGoPageByPage() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		Result<PaginableServerResponse<CmsViewResponse>> view = new Result<PaginableServerResponse<CmsViewResponse>>();
		// Comments live in the thread of article 1, so the thread id is read from the article's
		// first page and the comments are posted as replies to it.
		String threadId = run(builder().buildCmsViewServerRequest(view, "1", 1), view).value.getResponseContent().getThreadId();
		for (int i = 1; i <= 11; i++) {
			Result<Boolean> posted = new Result<Boolean>();
			run(builder().buildNewReplyPostReplyServerRequest(threadId, "", "Comment number " + i, "2", "0", null, null, posted), posted);
		}
		CmsActivity article = article("1");
		click(article, R.id.comments_button);
		CmsCommentList comments = follow(article, CmsCommentList.class);
		waitForScreen(comments);
		// Comments come newest first. With eleven of them, page 2 holds only the first, so a page
		// shows ten.
		assertEquals("Comment number 11", titles(comments.getListView()).get(0));
		pickPage(comments, comments.findViewById(R.id.list_paginble), 2);
		assertEquals(Arrays.asList("Comment number 1"), titles(comments.getListView()));
	}

	@Test
	public void aMemberCommentsOnAnArticle() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		CmsActivity article = article("3");
		click(article, R.id.comments_button);
		ActivityController<CmsCommentList> comments = open(article, CmsCommentList.class);
		// The article starts with no comments, so the empty view shows.
		assertEquals(View.VISIBLE, comments.get().findViewById(R.id.no_data_view).getVisibility());
		click(comments.get(), R.id.bottom_button);
		CommentPublishFormActivity form = follow(comments.get(), CommentPublishFormActivity.class);
		type(form, R.id.publish_body, "Thanks, that helps.");
		click(form, R.id.bottom_button);
		waitUntil(finishing(form));
		// The new comment appears only after the list is paused and resumed, which is when the
		// test expects it to reload.
		comments.pause().resume();
		waitForScreen(comments.get());
		assertEquals(Arrays.asList("Thanks, that helps."), titles(comments.get().getListView()));
	}

	@Test
	public void searchFindsArticlesByTheirText() throws Exception {
		CmsEntriesList frontpage = tab(articlesTab(), "frontpage", CmsEntriesList.class);
		clickText(frontpage, R.string.cms_search_button);
		SearchCmsList search = follow(frontpage, SearchCmsList.class);
		// The search word appears in the meetup article's text and not in its title.
		type(search, R.id.search_edittext, "fountain");
		click(search, R.id.search_button);
		waitForScreen(search);
		assertEquals(Arrays.asList(MEETUP), titles(search.getListView()));
	}

	/**
	 * Opens the options from the form and hands it what they return once the given changes are made.
	 */
	private static void chooseOptions(CmsPublishFormActivity form, String section, String category, boolean comments) throws Exception {
		click(form, R.id.publish_button_change);
		// peekNextStartedActivity leaves the intent queued so that follow can still take it, and
		// keeping it lets the result be paired with this request.
		Intent started = shadowOf(form).peekNextStartedActivity();
		CmsPublishOptionsActivity options = follow(form, CmsPublishOptionsActivity.class);
		waitForScreen(options);
		Spinner sections = (Spinner) options.findViewById(R.id.section_spinner);
		for (int i = 0; i < sections.getCount(); i++) {
			// Every matching entry is selected in turn, so the last match wins; if nothing
			// matches, the spinner stays as it was.
			if (sections.getItemAtPosition(i).toString().equals(section)) {
				sections.setSelection(i);
			}
		}
		android.view.ViewGroup categories = (android.view.ViewGroup) options.findViewById(R.id.categories_panel);
		for (int i = 0; i < categories.getChildCount(); i++) {
			CheckBox box = (CheckBox) categories.getChildAt(i);
			// Every box is set, so only the named category ends up checked.
			box.setChecked(box.getText().toString().equals(category));
		}
		((CheckBox) options.findViewById(R.id.enable_comments_checkbox)).setChecked(comments);
		((android.widget.RadioButton) options.findViewById(R.id.publish_on_date)).setChecked(true);
		((android.widget.DatePicker) options.findViewById(R.id.publish_date_picker)).updateDate(2030, 0, 15);
		clickText(options, android.R.string.ok);
		// The options screen is never finished here; its result code and intent are handed to the
		// form as if it had returned.
		shadowOf(form).receiveResult(started, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
	}

	/**
	 * Waits for the dialog of the given message, checks that no progress dialog stays under it
	 * and taps its "view article" button.
	 */
	private static void viewArticleFrom(final int messageId) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				// Polls until the shown dialog's message equals the expected string.
				return RuntimeEnvironment.getApplication().getString(messageId).equals(dialogText(android.R.id.message));
			}
		});
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// No progress dialog may still be showing under the result dialog.
			assertFalse(dialog instanceof android.app.ProgressDialog && dialog.isShowing());
		}
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void aMemberPublishesAnArticleWithItsOptions() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		CmsEntriesList frontpage = tab(articlesTab(), "frontpage", CmsEntriesList.class);
		clickText(frontpage, R.string.cms_new_article);
		CmsPublishFormActivity form = follow(frontpage, CmsPublishFormActivity.class);
		chooseOptions(form, "Guides", "Tips", false);
		// No line says that comments are on.
		assertTrue(text(form, R.id.publish_at_name).matches("Section: Guides\n\nCategories: Tips\n\nPublish on: [^\\n]+"));
		type(form, R.id.publish_title, "Picking a strong password");
		type(form, R.id.publish_body, "Long, not reused, and kept in a password manager.");
		click(form, R.id.bottom_button);
		viewArticleFrom(R.string.cms_publish_success_dialog);
		CmsActivity article = follow(form, CmsActivity.class);
		waitForScreen(article);
		assertEquals("Picking a strong password", text(article, R.id.cms_title_text));
		// Comments were turned off in the options, so the comments button is disabled; the author
		// sees the edit button.
		assertFalse(article.findViewById(R.id.comments_button).isEnabled());
		assertEquals(View.VISIBLE, article.findViewById(R.id.edit_button).getVisibility());
	}

	@Test
	public void theAuthorEditsTheirArticle() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		// The controller is kept so the article can be resumed after the edit and reload its
		// title.
		ActivityController<CmsActivity> article = Robolectric.buildActivity(CmsActivity.class, show("1")).setup();
		waitForScreen(article.get());
		click(article.get(), R.id.edit_button);
		CmsPublishFormActivity form = follow(article.get(), CmsPublishFormActivity.class);
		waitForScreen(form);
		assertEquals(MEETUP, text(form, R.id.publish_title));
		type(form, R.id.publish_title, "Summer meetup moved to August");
		click(form, R.id.bottom_button);
		viewArticleFrom(R.string.cms_edit_success_dialog);
		// Tapping the dialog button finishes the form, and resuming the article shows the new
		// title.
		assertTrue(form.isFinishing());
		article.pause().resume();
		waitForScreen(article.get());
		assertEquals("Summer meetup moved to August", text(article.get(), R.id.cms_title_text));
	}

	@Test
	public void thePublishFormWantsATitleABodyAndASection() throws Exception {
		// Launched with no login and no options chosen, so it has no section.
		CmsPublishFormActivity form = launch(CmsPublishFormActivity.class, new Intent(CmsPublishFormActivity.INTENT_ACTION_NEW_ARTICLE));
		type(form, R.id.publish_title, "Only a title");
		// A body of only spaces fails the minimum-length check before the section is looked at.
		type(form, R.id.publish_body, "  ");
		click(form, R.id.bottom_button);
		assertEquals(app.getString(R.string.client_postminchars_validation), dialogText(android.R.id.message));
		// Options that come back without a result stay as they were.
		click(form, R.id.publish_button_change);
		// RESULT_OK with an empty intent carries no options, so the form still has no section and
		// the next submit fails on it.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		type(form, R.id.publish_body, "And a body");
		click(form, R.id.bottom_button);
		assertEquals(app.getString(R.string.client_invalid_section_validation), dialogText(android.R.id.message));
	}

	@Test
	public void aLatePageOfTheCategoryLeftDoesNotFillTheNext() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		addEvents(10);
		// Events holds two pages; the second, asked for as soon as the first shows, answers only
		// after the member has gone back and chosen Community.
		holdPage(CmsListServerRequest.CMS_LIST_API_METHOD, 2);
		CmsCategoriesList categories = tab(articlesTab(), "categories", CmsCategoriesList.class);
		final ListView list = categories.getListView();
		// Position 0 is Events, whose 10 added events plus the meetup article make two pages.
		list.performItemClick(null, 0, 0);
		waitUntil(new Condition() {
			public boolean holds() {
				// Ten rows means the first page has shown, which is when the held second page is
				// requested.
				return titles(list).size() == 10;
			}
		});
		categories.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Position 2 is Community, as the title checked below confirms.
		list.performItemClick(null, 2, 2);
		waitUntil(new Condition() {
			public boolean holds() {
				return titles(list).contains(MEETUP);
			}
		});
		releasePage();
		// Once the held page is released and has settled, the list must still show only
		// Community's article with no page strip, so the late Events page was dropped.
		settle();
		assertEquals("Articles: Community", text(categories, R.id.title_text));
		assertEquals(Arrays.asList(MEETUP), titles(list));
		assertEquals(View.GONE, categories.findViewById(R.id.pages_view).getVisibility());
	}
}
