/*
 * Drives the app's first screens end to end against the ForumServer set up by ForumTestCase:
 * typing into fields, clicking buttons and following the activities each screen starts. The login
 * helpers wait on the progress dialog. They then return the forum list once it has loaded, or null
 * when the login screen stays open.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixvetec.activity.BlogsTab;
import com.ixvetec.activity.Demo;
import com.ixvetec.activity.ForumsMainList;
import com.ixvetec.activity.Login;
import com.ixvetec.build_253.R;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.util.ServicesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start-up, Demo, Login, the main menu and Log out, through the real screens.
 */
public class AppTest extends ForumTestCase {

	/**
	 * Fills Demo's two fields with a forum address and an API key and presses save; the caller
	 * checks what followed.
	 */
	private Demo demoWith(String url, String key) {
		Demo demo = launch(Demo.class, new Intent());
		type(demo, R.id.username_edittext, url);
		type(demo, R.id.password_edittext, key);
		click(demo, R.id.save_button);
		return demo;
	}

	@Test
	public void demoSavesTheForumAndOpensLogin() {
		Demo demo = demoWith(server.getUrl(), server.getApiKey());
		follow(demo, Login.class);
		assertEquals(server.getUrl(), com.ixvetec.util.NetworkConfig.getSafeForumURL(app));
	}

	@Test
	public void demoRefusesAnAddressWithoutSchemeOrAKeyWithAComma() {
		// Two bad inputs, one at a time: an address with no scheme, and a key that contains a
		// comma. Each must show the invalid-info dialog and start no screen.
		for (String[] info : new String[][] { { "forum.example", server.getApiKey() }, { server.getUrl(), "abc,1234" } }) {
			Demo demo = demoWith(info[0], info[1]);
			assertEquals(app.getString(R.string.demo_invalid_foruminfo), dialogText(android.R.id.message));
			assertEquals(null, shadowOf(demo).getNextStartedActivity());
		}
	}

	private ForumsMainList logIn(String name, String password) throws Exception {
		Login login = launch(Login.class, new Intent());
		type(login, R.id.username_edittext, name);
		type(login, R.id.password_edittext, password);
		click(login, R.id.login_button);
		return logInResult(login);
	}

	private ForumsMainList logInResult(final Login login) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				// Either the login screen is finishing, which is success, or no progress dialog is
				// the latest dialog any more, which is failure.
				return login.isFinishing() || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
			}
		});
		// A login screen still open means the login failed, which callers see as null.
		if (!login.isFinishing()) {
			return null;
		}
		ForumsMainList forums = follow(login, ForumsMainList.class);
		waitForScreen(forums);
		return forums;
	}

	@Test
	public void loginOpensTheForumList() throws Exception {
		ForumsMainList forums = logIn(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		ListView list = forums.getListView();
		assertEquals("General", ((Forum) list.getItemAtPosition(0)).getTitle());
		// The authenticator keeps the name that logged in.
		assertEquals(ForumServer.MEMBER_NAME, ServicesManager.getAuthenticator().getUsername());
	}

	@Test
	public void loginChecksItsFieldsAndShowsABadLogin() throws Exception {
		Login login = launch(Login.class, new Intent());
		type(login, R.id.username_edittext, ForumServer.MEMBER_NAME);
		click(login, R.id.login_button);
		// Only the name is typed, so the empty-field check fires before any request is sent.
		assertEquals(app.getString(R.string.dialog_ingrese_username_password_message), dialogText(android.R.id.message));
		// A wrong password reaches the server, and logIn returns null because the login screen
		// stays open.
		assertEquals(null, logIn(ForumServer.MEMBER_NAME, "wrong"));
		assertEquals(app.getString(R.string.badlogin_error_message), dialogText(android.R.id.message));
	}

	@Test
	public void theMainMenuOpensBlogs() throws Exception {
		ForumsMainList forums = logIn(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		pickFromMainMenu(forums, R.string.main_menu_blogs);
		follow(forums, BlogsTab.class);
	}

	@Test
	public void logOutReturnsToLogin() throws Exception {
		final ForumsMainList forums = logIn(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		pickFromMainMenu(forums, R.string.main_menu_logout);
		// Logging out starts the next screen asynchronously, so the test waits until a start is
		// queued before following it.
		waitUntil(new Condition() {
			public boolean holds() {
				return shadowOf(forums).peekNextStartedActivity() != null;
			}
		});
		follow(forums, Login.class);
		assertFalse(ServicesManager.getAuthenticator().isUserLogged());
		// Logging out clears the logged-in state while the authentication info still holds an
		// access token.
		assertTrue(ServicesManager.getAuthenticator().getAuthenticationInfo().getAccessToken() != null);
	}
}
