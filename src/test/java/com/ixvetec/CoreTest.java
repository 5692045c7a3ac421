/*
 * Checks the app's request plumbing against the ForumServer that ForumTestCase starts for each
 * test: refusal of a wrong API key, parsing of the register answer, recovery from an unknown
 * session token, delivery of a cancellation, and how the services are wired after start-up. Each
 * test builds a request with the shared builder, runs it with a Result listener and asserts on
 * what that listener was told.
 */
package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorMessageMapper;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import org.junit.Test;

public class CoreTest extends ForumTestCase {

	private IAuthenticator authenticator() {
		return ServicesManager.getAuthenticator();
	}

	@Test
	public void wrongApiKeyIsRefused() throws Exception {
		// Keeps the same server URL but swaps in a key that differs from the one the server was
		// created with, so the login is refused with the error code checked below.
		NetworkConfig.setDemoForumInfo(app, server.getUrl(), "otherkey");
		Result<String> result = new Result<String>();
		run(builder().buildLoginServerRequest(ForumServer.MEMBER_NAME,
				StringUtils.md5(ForumServer.MEMBER_PASSWORD), result), result);
		assertEquals("apiclientinfomissing", result.error.getCode());
	}

	@Test
	public void registerReturnsTheForumsRules() throws Exception {
		Result<RegisterResponse> result = new Result<RegisterResponse>();
		run(builder().buildRegisterServerRequest(result), result);
		assertEquals(6, result.value.getMinPasswordLength());
	}

	@Test
	public void anUnknownTokenIsDroppedAndTheRequestTriedAgain() throws Exception {
		// Plants a session token the server does not know. The request is still expected to
		// succeed and the session to be gone afterwards, so the client must drop the token and
		// send the request again.
		authenticator().onSession("expired", "2");
		Result<RegisterResponse> result = new Result<RegisterResponse>();
		run(builder().buildRegisterServerRequest(result), result);
		assertNull(result.error);
		assertFalse(authenticator().isUserLogged());
	}

	@Test
	public void aCanceledRequestTellsOnlyItsCancellation() throws Exception {
		Result<RegisterResponse> result = new Result<RegisterResponse>();
		builder().buildRegisterServerRequest(result).asyncExecute();
		// Cancels by listener right after the asynchronous start, while the request may still be
		// under way.
		ServerRequest.cancelRequestsForListener(result);
		result.await();
		// The pause and idle give a late success or error a chance to reach the main looper, so
		// the null value proves that none was delivered after the cancellation.
		Thread.sleep(200);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(result.canceled);
		assertNull(result.value);
	}

	@Test
	public void startUpLeavesTheServicesReady() {
		assertNotNull(ServicesManager.getServerRequestBuilder());
		assertNotNull(ServicesManager.getImageCache());
		assertFalse(ServicesManager.isADSEnabled());
		// An error code with no mapped message is expected to appear inside the user message
		// itself.
		String message = new AppError("xyz").getUserMessage();
		assertTrue(message, message.contains("xyz"));
		assertEquals(app.getString(com.ixvetec.build_253.R.string.badlogin_error_message),
				ErrorMessageMapper.getErrorMessage("badlogin"));
	}
}
