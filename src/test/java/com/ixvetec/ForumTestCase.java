/*
 * Base for the Robolectric tests: each test gets a fresh ForumServer on a free port, the app
 * configured to use it, and helpers that run requests and drive screens. Requests answer on other
 * threads, so every wait (Result.await, waitUntil, settle) polls a condition while idling the main
 * looper, with a ten-second limit. holdPage and alter wrap the handlers registered on the server
 * while holding its monitor. The @After step releases any held page and waits for every execution
 * to finish before the server stops, so nothing leaks into the next test.
 */
package com.ixvetec;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetec.error.AppError;
import com.ixvetec.forumserver.ApiError;
import com.ixvetec.forumserver.Call;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the forum stand-in on a free loopback port and points the app at it, as the Demo screen
 * would; helpers wait for the answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {

	protected ForumServer server;
	protected Application app;
	/**
	 * Written by releasePage and read by the held handler thread; both sides hold the server's
	 * monitor.
	 */
	private boolean held;

	@Before
	public void startForum() throws Exception {
		server = new ForumServer("testkey1");
		// Port 0 lets the system pick a free port; getUrl then gives the address with the chosen
		// port.
		server.start(0);
		app = RuntimeEnvironment.getApplication();
		// Must run before any request is built, so that the app uses this server's URL and its
		// matching key.
		NetworkConfig.setDemoForumInfo(app, server.getUrl(), server.getApiKey());
	}

	/**
	 * Lets every request still under way answer within this test, then stops the stand-in.
	 */
	@After
	public void stopForum() throws Exception {
		// Releasing first matters: a held call keeps its execution pending, and settle would
		// otherwise fail after ten seconds.
		releasePage();
		settle();
		// Stopped only after settle, so no request still under way reaches a closed server.
		server.stop();
	}

	/**
	 * Waits until every request still under way has answered and been handled.
	 */
	protected static void settle() throws Exception {
		// The private static list "executions" of ServerRequest is read by reflection, and an
		// empty list is taken to mean that no request is still running.
		final java.lang.reflect.Field field = com.ixvetec.server.requests.ServerRequest.class.getDeclaredField("executions");
		field.setAccessible(true);
		waitUntil(new Condition() {
			public boolean holds() throws Exception {
				List<?> executions = (List<?>) field.get(null);
				synchronized (executions) {
					return executions.isEmpty();
				}
			}
		});
		// A last idle runs the callbacks posted by the executions that finished last.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Holds the stand-in's next answer for the given page of the API method until releasePage, as
	 * a slow network would. The held call waits on the stand-in's lock, so that others are served.
	 */
	protected void holdPage(String apiMethod, final int page) {
		// One-element arrays let the anonymous handler reach the handler it replaces and its
		// once-only flag, since captured locals must be final.
		final ForumServer.Method[] served = new ForumServer.Method[1];
		final boolean[] taken = new boolean[1];
		synchronized (server) {
			held = true;
			// Registering while holding the monitor means no call can reach the new handler before
			// served[0] is set. The handler's server.wait() needs that same monitor, so calls run
			// while holding it.
			served[0] = server.register(apiMethod, new ForumServer.Method() {
				public JSONObject call(Call call) throws ApiError, JSONException {
					// Only the first call for that page is held; taken lets later calls for the
					// page, such as a reload, pass straight through. With holdPage("search", 2),
					// page 1 answers at once and only the first page-2 call waits.
					if (call.page() == page && !taken[0]) {
						taken[0] = true;
						// The loop covers spurious wakeups. wait gives up the monitor, so other
						// calls are served meanwhile.
						while (held) {
							try {
								server.wait();
							} catch (InterruptedException e) {
								// Wrapped as unchecked because call may only throw ApiError or
								// JSONException.
								throw new IllegalStateException(e);
							}
						}
					}
					// Delegates to the handler it replaced, so the wrapper adds only the delay.
					return served[0].call(call);
				}
			});
		}
	}

	/**
	 * Passes each answer of the API method through the given change, as another forum might answer.
	 */
	protected void alter(String apiMethod, final Change change) {
		final ForumServer.Method[] served = new ForumServer.Method[1];
		synchronized (server) {
			served[0] = server.register(apiMethod, new ForumServer.Method() {
				public JSONObject call(Call call) throws ApiError, JSONException {
					// The change sees the answer the replaced handler built. A later alter wraps
					// earlier ones, so the changes apply in the order they were registered.
					return change.apply(served[0].call(call));
				}
			});
		}
	}

	protected interface Change {
		JSONObject apply(JSONObject answer) throws ApiError, JSONException;
	}

	protected void releasePage() {
		synchronized (server) {
			held = false;
			// Wakes the held handler, which sees held is false and goes on to answer.
			server.notifyAll();
		}
	}

	/**
	 * The address a picker hands back for an item whose one column holds the given value.
	 */
	protected Uri picked(String column, String value) {
		// ForumsTest expects the attach name shown for this address to be its last path segment,
		// "7", not the display name in the cursor.
		Uri uri = Uri.parse("content://picker/7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(column));
		row.setResults(new Object[][] { { value } });
		// The shadow content resolver returns this one-row cursor for any query on the URI.
		shadowOf(app.getContentResolver()).setCursor(uri, row);
		return uri;
	}

	protected ServerRequestBuilder builder() {
		return ServicesManager.getServerRequestBuilder();
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	protected static void waitUntil(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			// Fails with "timed out" instead of hanging once the deadline passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling before each sleep runs what background threads posted to the main looper,
			// which the condition usually depends on.
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	protected interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * A listener that keeps the outcome it is told of.
	 */
	protected static class Result<T> implements ServerRequestListener<T> {
		public T value;
		public AppError error;
		public boolean canceled;
		/**
		 * Set by whichever callback comes first. await only checks done, so it does not tell which
		 * of the three outcomes arrived.
		 */
		private boolean done;

		public void onServerRequestSuccess(T result) {
			value = result;
			done = true;
		}

		public void onServerRequestError(AppError appError) {
			error = appError;
			done = true;
		}

		public void onServerRequestCanceled() {
			canceled = true;
			done = true;
		}

		public Result<T> await() throws Exception {
			waitUntil(new Condition() {
				public boolean holds() {
					return done;
				}
			});
			return this;
		}
	}

	/**
	 * Runs the request built with the given listener and waits for its outcome.
	 */
	protected static <T> Result<T> run(IServerRequest<?> request, Result<T> result) throws Exception {
		request.asyncExecute();
		// Returns only after one of the listener's callbacks has run.
		return result.await();
	}

	/**
	 * Logs in as the given member through the app's login request.
	 */
	protected void login(String name, String password) throws Exception {
		Result<String> result = new Result<String>();
		run(builder().buildLoginServerRequest(name, com.ixvetec.util.StringUtils.md5(password), result), result);
		// Uses the error's text as the failure message, so a refused login says why.
		assertTrue(String.valueOf(result.error), result.error == null);
		// Also records the name on the authenticator once the login has succeeded.
		ServicesManager.getAuthenticator().setUsername(name);
	}

	// Screens

	/**
	 * Creates, starts and resumes the activity for the intent, as the system would.
	 */
	protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
		// setClass points the intent at the given type. setup then takes the activity through
		// create, start and resume.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/**
	 * Launches the activity the given one started last, which must be of the given type.
	 */
	protected static <A extends Activity> A follow(Activity from, Class<A> type) {
		// getNextStartedActivity consumes the intent, so successive calls walk the started
		// activities in order.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	protected static void click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected static void type(Activity activity, int viewId, String text) {
		((TextView) activity.findViewById(viewId)).setText(text);
	}

	/**
	 * The text of the dialog shown last, or of the given view of it.
	 */
	protected static String dialogText(int viewId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		View view = dialog.findViewById(viewId);
		// Gives null when the dialog has no such view or the view is not a TextView.
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	/**
	 * Waits until the activity's indeterminate progress bar is hidden again.
	 */
	protected static void waitForScreen(final Activity activity) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				View bar = activity.findViewById(com.ixvetec.build_253.R.id.indeterminate_progress_bar);
				// A missing bar counts as hidden, so on a screen without one this returns at once.
				return bar == null || bar.getVisibility() != View.VISIBLE;
			}
		});
	}

	/**
	 * Opens the main menu with the MENU key and picks the entry of the given title.
	 */
	protected void pickFromMainMenu(Activity activity, int titleId) {
		// A press and a release of MENU on the decor view open the menu as a list dialog, which
		// pick then searches.
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper();
		pick(app.getString(titleId));
	}

	/**
	 * Picks the entry of the list dialog shown last that holds the given text.
	 */
	protected static void pick(String text) {
		ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < entries.getCount(); i++) {
			// Matches by substring of each item's string form; the first match wins.
			if (String.valueOf(entries.getItemAtPosition(i)).contains(text)) {
				shadowOf(entries).performItemClick(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no entry " + text);
	}
}
