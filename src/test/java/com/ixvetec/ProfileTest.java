/*
 * Drives profiles, friends, visitor messages and albums as a user would, logging in as the seeded
 * member or moderator and following each activity the app starts. open takes the next started
 * intent, checks its class and builds it through start. start records every controller so that
 * back can later pause and resume that screen, the way returning from a child does. Tab children
 * are built by TabActivities when the real TabHost switches tabs, and tab fetches them from the
 * LocalActivityManager. Server state is checked on the screens after they reload, or through the
 * app's request builder.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvetec.activity.AlbumActivity;
import com.ixvetec.activity.AlbumListActivity;
import com.ixvetec.activity.AlbumPictureCommentList;
import com.ixvetec.activity.AlbumSlideShowActivity;
import com.ixvetec.activity.AlbumUploadPictureActivity;
import com.ixvetec.activity.CommentPublishFormActivity;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NewAlbumFormActivity;
import com.ixvetec.activity.NotificationsListActivity;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.ProfileVisitorMessagesList;
import com.ixvetec.activity.VisitorMessagePublishFormActivity;
import com.ixvetec.build_253.R;
import com.ixvetec.forumserver.ApiError;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.Comment;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.beans.ProfileField;
import com.ixvetec.model.beans.VisitorMessage;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Profiles, friends, visitor messages and albums, through the real screens. The profile's tabs
 * run on the framework's own TabActivity and TabHost (Robolectric's stand-ins for them hold no
 * activities); the host's part, starting the activity of a tab, is TabActivities.
 */
@Config(shadows = { ProfileTest.RealTabActivity.class, ProfileTest.RealTabHost.class, ProfileTest.RealTabSpec.class,
		ProfileTest.TabActivities.class })
public class ProfileTest extends ForumTestCase {

	// Declares no methods, so it only displaces the default TabActivity shadow and leaves
	// TabActivity's own code to run.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	// Does the same for TabHost; the real TabHost then asks the LocalActivityManager, handled by
	// TabActivities, for each intent tab's window.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// An empty shadow for TabSpec, so each spec's real content strategy is used.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Starts the activity of a tab as the system would, keeps it for the tab's tag while its intent
	 * stays the same, and pauses and resumes the one shown with the tab screen.
	 */
	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * Controllers by tab id. A tab shown again with an intent that filterEquals the first
		 * reuses its activity, since extras are not part of that comparison.
		 */
		private final Map<String, ActivityController<?>> started = new HashMap<String, ActivityController<?>>();
		private ActivityController<?> current;
		/**
		 * Whether the host has been resumed; a tab started while this is true is resumed at once.
		 */
		private boolean resumed;
		/**
		 * Whether current itself has been resumed. It can be true only while current is set, and
		 * it keeps resume and pause from reaching the same child twice.
		 */
		private boolean currentResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			ActivityController<?> child = started.get(id);
			if (child == null || !child.get().getIntent().filterEquals(intent)) {
				// Built up to postCreate but not resumed; resuming follows the host through
				// dispatchResume, as for a real child.
				child = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
						intent).create().start().postCreate(null);
				started.put(id, child);
			}
			// Switching tabs pauses the child that was shown; that child is neither stopped nor
			// destroyed, and it stays in started for reuse.
			if (child != current) {
				pauseCurrent();
				current = child;
			}
			if (resumed) {
				dispatchResume();
			}
			// The real TabHost shows this window's decor view as the tab content.
			return child.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Null until the first tab has started an activity.
			return current == null ? null : current.get();
		}

		@Implementation
		protected void dispatchResume() {
			// Reached from the host's onResume through ActivityGroup and from startActivity. The
			// flag is set even with no child yet, so the first tab started later is resumed.
			resumed = true;
			if (current != null && !currentResumed) {
				current.resume();
				currentResumed = true;
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// Clears resumed first, so a tab started while the host is paused stays paused.
			resumed = false;
			pauseCurrent();
		}

		private void pauseCurrent() {
			if (currentResumed) {
				current.pause();
				currentResumed = false;
			}
		}

		/**
		 * Children are never stopped or destroyed, so this callback and the next do nothing.
		 */
		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
		}
	}

	// Filled only by start; back on an activity not built there, such as a tab child, finds no
	// controller.
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	// Jobs

	@Test
	public void anotherMembersProfileShowsAboutFriendsAndPhotos() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		// The helper starts ProfileTab for user id 1 from the application context; open then
		// builds it.
		NavigationActivityHelper.startProfile(app, "1");
		ProfileTab profile = open(ProfileTab.class);
		assertEquals("alice", text(profile, R.id.username_text));
		// The profile opens on its about tab, whose content is a plain ListView rather than an
		// activity.
		ListView about = (ListView) profile.getTabHost().getCurrentView();
		assertEquals("Lisbon", ((ProfileField) about.getItemAtPosition(1)).getValue());
		// The bottom bar shows on another member's profile but is hidden on the photos tab and on
		// the album screen.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.bottom_bar_layout).getVisibility());
		assertEquals(0, list(tab(profile, "friends")).getCount());
		Activity photos = tab(profile, "photos");
		ListView albums = list(photos);
		assertEquals(View.GONE, photos.findViewById(R.id.bottom_bar_layout).getVisibility());
		// The album row is built fresh through the adapter and clicked, which starts AlbumActivity
		// for open.
		albums.getAdapter().getView(0, null, albums).performClick();
		AlbumActivity garden = open(AlbumActivity.class);
		assertEquals(2, ((GridView) garden.findViewById(R.id.grid_view)).getCount());
		assertEquals(View.GONE, garden.findViewById(R.id.bottom_bar_layout).getVisibility());
	}

	@Test
	public void wallReadsPageByPageAndATapOpensTheAuthorsWall() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		for (int i = 1; i <= 10; i++) {
			Result<Boolean> sent = new Result<Boolean>();
			// The member writes ten messages on user 1's wall; together with the seeded messages,
			// the wall needs a second page.
			run(builder().buildVisitorMessageMessageServerRequest("1", "Hello " + i, sent), sent);
		}
		NavigationActivityHelper.startProfile(app, "1");
		ListView wall = list(tab(open(ProfileTab.class), "messages"));
		assertEquals("Hello 10", message(wall, 0).getMessage());
		// Asking the adapter for the last row is what makes the wall fetch its next page. After
		// the wait, the last row is the seeded message with markup, kept as raw text.
		wall.getAdapter().getView(wall.getCount() - 1, null, wall);
		waitForScreen((Activity) wall.getContext());
		assertEquals("Lovely <b>tomatoes</b>!", message(wall, wall.getCount() - 1).getMessage());
		// The newest row is the member's own message. Tapping it opens the author's profile, which
		// for the logged-in member is MyProfileTab.
		wall.getAdapter().getView(0, null, wall).performClick();
		open(MyProfileTab.class);
	}

	@Test
	public void visitorMessageNotificationOpensTheOwnProfileOnItsWall() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		ListView notifications = list(start(NotificationsListActivity.class, new Intent()));
		for (int i = 0; i < notifications.getCount(); i++) {
			// Only the visitor-message notification row is clicked; the others are passed over.
			if ("vmunreadcount".equals(((Notification) notifications.getItemAtPosition(i)).getName())) {
				shadowOf(notifications).performItemClick(i);
			}
		}
		MyProfileTab own = open(MyProfileTab.class);
		assertEquals(app.getString(R.string.profile_my_title_text), text(own, R.id.title_text));
		// The profile opens straight on its messages tab.
		assertEquals("messages", own.getTabHost().getCurrentTabTag());
	}

	@Test
	public void mainMenuOpensTheOwnProfile() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		// The main menu's profile entry opens ProfileTab for the member, not MyProfileTab, and it
		// has no bottom bar.
		pickFromMainMenu(start(AlbumListActivity.class, new Intent()), R.string.main_menu_profile);
		ProfileTab own = open(ProfileTab.class);
		assertEquals("bob", text(own, R.id.username_text));
		assertEquals(View.GONE, own.findViewById(R.id.bottom_bar_layout).getVisibility());
	}

	@Test
	public void visitorMessageIsPostedOnTheWall() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		NavigationActivityHelper.startProfile(app, "1");
		ProfileTab profile = open(ProfileTab.class);
		ListView wall = list(tab(profile, "messages"));
		VisitorMessagePublishFormActivity form = writeMessage(profile, "Nice garden");
		// The form closes only after its toast, so closes runs before the toast check.
		closes(form);
		assertEquals(app.getString(R.string.visitor_message_sent_success), ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the profile reaches the wall's activity through TabActivities. The
		// wall reloads there, and the wait gives the reload time to land.
		back(profile);
		waitForScreen((Activity) wall.getContext());
		assertEquals("Nice garden", message(wall, 0).getMessage());
	}

	@Test
	public void tooShortVisitorMessageIsRefused() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		NavigationActivityHelper.startProfile(app, "1");
		ProfileTab profile = open(ProfileTab.class);
		tab(profile, "messages");
		// A two-letter message padded with spaces is refused with the dialog checked below.
		writeMessage(profile, " ok ");
		assertEquals(app.getString(R.string.visitor_message_too_short), dialogText(android.R.id.message));
	}

	@Test
	public void friendRequestAnsweredMakesFriends() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		// As the member, a friend request goes to user 1.
		addFriend("1");
		assertEquals(app.getString(R.string.profile_tab_friend_request_sent), ShadowToast.getTextOfLatestToast());
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		// As the moderator, adding user 2 back answers the request; the friend list is then
		// started from that profile screen.
		NavigationActivityHelper.startFriendListActivity(addFriend("2"));
		assertEquals("bob", ((Friend) list(open(FriendListActivity.class)).getItemAtPosition(0)).getUsername());
		Result<ProfileBuddylistResponse> buddies = new Result<ProfileBuddylistResponse>();
		run(builder().buildProfileBuddylistServerRequest(buddies), buddies);
		// The buddy list from the server confirms the friendship, not only the screen.
		assertEquals("bob", buddies.value.getBuddylist().get(0).getUsername());
	}

	@Test
	public void pendingFriendRequestShowsItsDialog() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ProfileTab profile = addFriend("1");
		// Clicking the same button again while the request is pending shows a dialog instead of
		// sending another request.
		click(profile, R.id.profiletabs_button);
		waitForScreen(profile);
		assertEquals(app.getString(R.string.profile_tab_friends_pending_dialog), dialogText(android.R.id.message));
	}

	@Test
	public void newAlbumIsCreatedWithTheChosenType() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		pickFromMainMenu(start(NotificationsListActivity.class, new Intent()), R.string.main_menu_profile);
		ProfileTab own = open(ProfileTab.class);
		Activity albums = tab(own, "photos");
		assertEquals(View.VISIBLE, albums.findViewById(R.id.bottom_bar_layout).getVisibility());
		tap(albums, R.string.new_album_title);
		NewAlbumFormActivity form = open(NewAlbumFormActivity.class);
		type(form, R.id.new_album_title, "Fjords");
		type(form, R.id.new_album_description, "Summer trip");
		((Spinner) form.findViewById(R.id.new_album_type)).setSelection(1);
		// Spinner position 1 is chosen before creating; the closing check expects that album to be
		// hidden from another member.
		tap(form, R.string.new_album_create_button);
		closes(form);
		assertEquals(app.getString(R.string.new_album_created), ShadowToast.getTextOfLatestToast());
		// Resuming the profile reloads the photos tab, where the new album comes first.
		back(own);
		waitForScreen(albums);
		assertEquals("Fjords", ((AlbumInfo) list(albums).getItemAtPosition(0)).getTitle());
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		Result<PaginableServerResponse<AlbumUserResponse>> seen = new Result<PaginableServerResponse<AlbumUserResponse>>();
		// As the moderator, user 2's album list must be empty.
		run(builder().buildAlbumUserServerRequest(2, seen), seen);
		assertTrue("a private album is the owner's alone", seen.value.getResponseContent().getAlbums().isEmpty());
	}

	@Test
	public void slideShowStepsToTheNextPictureWhoseCommentsAreReadAndWritten() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		GridView grid = (GridView) start(AlbumActivity.class, new Intent().putExtra(AlbumActivity.INTENT_EXTRA_ALBUM_ID, 1))
				.findViewById(R.id.grid_view);
		grid.getAdapter().getView(0, null, grid).performClick();
		AlbumSlideShowActivity slides = open(AlbumSlideShowActivity.class);
		// The two seeded pictures are told apart by their bitmap widths, 1 and then 2 after Next.
		assertEquals(1, pictureWidth(slides));
		tap(slides, R.string.album_next_button);
		waitForScreen(slides);
		assertEquals(2, pictureWidth(slides));
		tap(slides, R.string.album_comments_button);
		AlbumPictureCommentList comments = open(AlbumPictureCommentList.class);
		// The picture stepped to starts with no comments.
		assertEquals(app.getString(R.string.blogs_no_comments_tag), text(comments, R.id.no_data_view));
		tap(comments, R.string.new_comment_button);
		CommentPublishFormActivity form = open(CommentPublishFormActivity.class);
		type(form, R.id.publish_body, "Lovely colour");
		click(form, R.id.bottom_button);
		closes(form);
		back(comments);
		// Resuming the comment list refetches it; the wait ends when the new comment has arrived.
		waitUntil(new Condition() {
			public boolean holds() {
				return list(comments).getCount() > 0;
			}
		});
		assertEquals("Lovely colour", ((Comment) list(comments).getItemAtPosition(0)).getMessage());
	}

	@Test
	public void pickedPictureWithinTheLimitsIsUploadedAtItsOwnSize() throws Exception {
		File file = File.createTempFile("picked", ".png");
		// An 800 by 600 PNG is written to a temp file, so the picked item has a real path.
		ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", file);
		AlbumActivity garden = pickIntoGarden(MediaStore.Images.ImageColumns.DATA, file.getPath());
		AlbumUploadPictureActivity upload = open(AlbumUploadPictureActivity.class);
		type(upload, R.id.upload_caption, "Sunflowers");
		tap(upload, R.string.album_upload_button);
		closes(upload);
		// The last dialog shown is the upload progress, which is full once the upload has
		// finished.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
		assertEquals(progress.getMax(), progress.getProgress());
		// The upload's result is handed to the album screen here, since the two activities are
		// built separately.
		shadowOf(garden).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		final GridView grid = (GridView) garden.findViewById(R.id.grid_view);
		waitUntil(new Condition() {
			public boolean holds() {
				return grid.getCount() == 3;
			}
		});
		// Two seeded pictures plus the upload make three. The third thumbnail being 800 wide shows
		// the picture was stored at its own size.
		assertEquals(800, ImageIO.read(new URL(((Picture) grid.getItemAtPosition(2)).getThumbnailurl())).getWidth());
	}

	@Test
	public void aPickedPictureWithoutAFilePathIsNotUploaded() throws Exception {
		// Only a display name is given and no file path, so the app has no data to upload.
		pickIntoGarden(OpenableColumns.DISPLAY_NAME, "sunflowers.png");
		assertEquals("Unable to get picture data.", ShadowToast.getTextOfLatestToast());
		// No upload screen is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aPictureIsUploadedAlsoWhenTheForumRefusesItsLimits() throws Exception {
		// The forum's limits request now fails with an ApiError; the upload must still go through
		// and close the upload screen.
		alter("attachment_typeinfo", new Change() {
			public JSONObject apply(JSONObject answer) throws ApiError {
				throw new ApiError("invalidid");
			}
		});
		File file = File.createTempFile("picked", ".png");
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file);
		pickIntoGarden(MediaStore.Images.ImageColumns.DATA, file.getPath());
		AlbumUploadPictureActivity upload = open(AlbumUploadPictureActivity.class);
		tap(upload, R.string.album_upload_button);
		closes(upload);
	}

	@Test
	public void wallStartedWithoutAProfileShowsNothing() throws Exception {
		// Started with an empty intent, so no profile id reaches the wall.
		ListActivity wall = start(ProfileVisitorMessagesList.class, new Intent());
		assertEquals(View.GONE, wall.findViewById(R.id.title_bar_layout).getVisibility());
	}

	// Helpers

	/**
	 * As alice, picks from the library, for her Garden album, the item whose one column holds the
	 * given value.
	 */
	private AlbumActivity pickIntoGarden(String column, String value) throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		AlbumActivity garden = start(AlbumActivity.class, new Intent().putExtra(AlbumActivity.INTENT_EXTRA_ALBUM_ID, 1));
		tap(garden, R.string.album_dialog_new_photo);
		// The new-photo dialog offers the library, and its button starts a GET_CONTENT pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.from_library_button).performClick();
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The pick's result is delivered as OK with the Uri from picked, whose single column holds
		// the given value.
		shadowOf(garden).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked(column, value)));
		return garden;
	}

	private static int pictureWidth(Activity slides) {
		// The casts fail if the picture view holds no BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) slides.findViewById(R.id.picture)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Taps the button that shows the given text.
	 */
	private void tap(Activity activity, int textId) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any text that contains the string, ignoring case, so the first
		// Button among those matches is clicked. MessagesTest.press, by contrast, requires the
		// exact text.
		activity.getWindow().getDecorView().findViewsWithText(found, app.getString(textId), View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button) {
				view.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no button " + app.getString(textId));
	}

	/**
	 * Waits until the activity closes, letting time pass for the toasts that close it.
	 */
	private static void closes(final Activity activity) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				// Each check runs 3 s of main-looper time, so a finish posted to follow a toast's
				// delay can happen between checks.
				ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
				return activity.isFinishing();
			}
		});
	}

	/**
	 * Taps Add friend on the member's profile and waits for it to reload.
	 */
	private ProfileTab addFriend(String userId) throws Exception {
		NavigationActivityHelper.startProfile(app, userId);
		ProfileTab profile = open(ProfileTab.class);
		// Checked first, so the test fails at once if the profile does not offer Add friend.
		assertEquals(app.getString(R.string.profiletab_add_friend_button), text(profile, R.id.profiletabs_button));
		click(profile, R.id.profiletabs_button);
		waitForScreen(profile);
		return profile;
	}

	private VisitorMessagePublishFormActivity writeMessage(ProfileTab profile, String message) throws Exception {
		// On the messages tab the same bottom button reads as a new visitor message.
		assertEquals(app.getString(R.string.profiletab_new_visitor_message_button), text(profile, R.id.profiletabs_button));
		click(profile, R.id.profiletabs_button);
		VisitorMessagePublishFormActivity form = open(VisitorMessagePublishFormActivity.class);
		type(form, R.id.publish_body, message);
		click(form, R.id.bottom_button);
		return form;
	}

	/**
	 * Opens the activity the app started last, which must be of the given type.
	 */
	private <A extends Activity> A open(Class<A> type) throws Exception {
		// Each call consumes one started intent from the application's queue; with none left it
		// returns null, and the next line fails.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	private <A extends Activity> A start(Class<A> type, Intent intent) throws Exception {
		// setClass makes the component the requested type even if the intent names another; setup
		// runs create through resume.
		ActivityController<A> controller = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
		controllers.put(controller.get(), controller);
		waitForScreen(controller.get());
		return controller.get();
	}

	/**
	 * Brings the activity back to the front, as the system does when the one it started closes.
	 */
	private void back(Activity activity) {
		// For a tab screen, pause reaches TabActivities.dispatchPause and resume reaches
		// dispatchResume, so the shown tab child is paused and resumed along with it.
		controllers.get(activity).pause().resume();
	}

	/**
	 * Shows the tab of the given tag and waits for the activity it holds.
	 */
	private static Activity tab(ProfileTab profile, String tag) throws Exception {
		profile.getTabHost().setCurrentTabByTag(tag);
		// Setting the tab makes the real TabHost call TabActivities.startActivity, so the current
		// activity is that tab's child.
		Activity child = profile.getLocalActivityManager().getCurrentActivity();
		waitForScreen(child);
		return child;
	}

	private static ListView list(Activity activity) {
		return ((ListActivity) activity).getListView();
	}

	private static VisitorMessage message(ListView list, int position) {
		return (VisitorMessage) list.getItemAtPosition(position);
	}

	private static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}
}
