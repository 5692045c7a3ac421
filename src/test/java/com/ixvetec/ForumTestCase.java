package com.ixvetec;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvetec.error.AppError;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.apimethods.ServerRequestBuilder;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the forum stand-in on a free loopback port and points the app at it, as the Demo screen
 * would; helpers wait for the answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase {

	protected ForumServer server;
	protected Application app;

	@Before
	public void startForum() throws Exception {
		server = new ForumServer("testkey1");
		server.start(0);
		app = RuntimeEnvironment.getApplication();
		NetworkConfig.setDemoForumInfo(app, server.getUrl(), server.getApiKey());
	}

	@After
	public void stopForum() {
		server.stop();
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
			assertTrue("timed out", System.currentTimeMillis() < end);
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
		return result.await();
	}

	/**
	 * Logs in as the given member through the app's login request.
	 */
	protected void login(String name, String password) throws Exception {
		Result<String> result = new Result<String>();
		run(builder().buildLoginServerRequest(name, com.ixvetec.util.StringUtils.md5(password), result), result);
		assertTrue(String.valueOf(result.error), result.error == null);
		ServicesManager.getAuthenticator().setUsername(name);
	}
}
