/*
 * Base of all API calls to api.php. asyncExecute records an Execution in the shared static list,
 * then queues execute on the shared scheduler; deliver posts the outcome to the main looper and
 * drops it when the Execution was cancelled meanwhile. execute loops over attempts: it builds the
 * query, sends it, checks the status and the answer's signature, stores the session, and retries
 * on connection failures or an invalid access token while attempts remain. Subclasses supply
 * parseOutput, and may override the success test and the credentials.
 */
package com.ixvetec.server.requests;

import android.os.Handler;
import android.os.Looper;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.HTTPRequest;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call to one API method of the forum's api.php. Each execution adds the API method, the access
 * token of the session and, when the request signs, the signature of its parameters; it keeps the
 * session the server answers with, tries again after a connection failure or an unknown access
 * token, and hands the answer to {@link #parseOutput(JSONObject, IHTTPRequest)} when its error code
 * counts as a success.
 */
public abstract class ServerRequest<T> implements IServerRequest<T> {

	public enum HTTPMethod { GET, POST }

	private static final String API_PATH = "/api.php";
	private static final String METHOD_PARAMETER = "method";
	private static final String TOKEN_PARAMETER = "token";
	private static final String SIGNATURE_PARAMETER = "signature";
	private static final String SIGNATURE_HEADER = "X-Signature";
	private static final String SESSION_JSON_FIELD = "session";
	private static final String ACCESS_TOKEN_JSON_FIELD = "apiaccesstoken";
	private static final String USER_ID_JSON_FIELD = "userid";
	private static final String ERROR_JSON_FIELD = "error";
	private static final String ERRORS_JSON_FIELD = "errors";

	/**
	 * One scheduler for every request, so priorities order work across all requests, not within
	 * one.
	 */
	private static final IServerRequestScheduler scheduler = new ServerRequestScheduler();
	/**
	 * Executions neither delivered nor cancelled yet. It is guarded by synchronizing on the list
	 * itself, and cancellation and delivery each remove an entry under that lock.
	 */
	private static final List<Execution> executions = new ArrayList<Execution>();

	private String apiMethod;
	private HTTPMethod httpMethod;
	/**
	 * Seconds an answer may be reused; every request uses 0, never.
	 */
	@SuppressWarnings("unused")
	private int cacheSeconds;
	private boolean signsRequest;
	private boolean signedAnswerRequired;
	private IServerRequestScheduler.Priority priority;
	/**
	 * Extra attempts after the first, shared between connection failures and invalid-token
	 * retries: with 2, at most 3 calls go out in all.
	 */
	private int retries;

	private ServerRequestParams serverRequestParams = new ServerRequestParams(null, null, null);
	private ServerRequestListener<T> serverRequestListener;

	protected ServerRequest(String apiMethod, HTTPMethod httpMethod, int cacheSeconds, boolean signsRequest,
			boolean signedAnswerRequired, IServerRequestScheduler.Priority priority, int retries) {
		this.apiMethod = apiMethod;
		this.httpMethod = httpMethod;
		this.cacheSeconds = cacheSeconds;
		this.signsRequest = signsRequest;
		this.signedAnswerRequired = signedAnswerRequired;
		this.priority = priority;
		this.retries = retries;
	}

	public void setServerRequestParams(ServerRequestParams serverRequestParams) {
		this.serverRequestParams = serverRequestParams;
	}

	public ServerRequestParams getServerRequestParams() {
		return serverRequestParams;
	}

	public void setServerRequestListener(ServerRequestListener<T> serverRequestListener) {
		this.serverRequestListener = serverRequestListener;
	}

	public ServerRequestListener<T> getServerRequestListener() {
		return serverRequestListener;
	}

	@Override
	public void asyncExecute() {
		asyncExecute(serverRequestParams, serverRequestListener);
	}

	/**
	 * Runs the request in the background with the given parameters and tells the given listener
	 * of the outcome on the main thread.
	 */
	protected void asyncExecute(final ServerRequestParams params, final ServerRequestListener<T> listener) {
		// Recording both the listener told and the request's built listener lets
		// cancelRequestsForListener find the execution through either. It is registered before
		// scheduling, so a cancel that comes while the task is still queued already sees it.
		final Execution execution = new Execution(listener, serverRequestListener);
		synchronized (executions) {
			executions.add(execution);
		}
		boolean queued = scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				deliver(execution, execute(params, listener));
			}
		}, priority);
		// A refused task is still answered through deliver, so even a full queue reports its error
		// on the main thread, later, and never inside this call.
		if (!queued) {
			deliver(execution, new ServerRequestResponse<T>(null,
					new AppError(ErrorCodes.TOO_MANY_PENDING_REQUESTS_ERROR_CODE)));
		}
	}

	/**
	 * Cancels every execution that tells the given listener, or that belongs to a request built
	 * with it. Each of them is told it was cancelled, and its answer is dropped.
	 */
	public static void cancelRequestsForListener(ServerRequestListener<?> listener) {
		// Matches are collected under the lock but told afterwards and by posting, so listener
		// code never runs while the lock is held and always runs on the main thread.
		List<Execution> canceled = new ArrayList<Execution>();
		synchronized (executions) {
			for (Iterator<Execution> it = executions.iterator(); it.hasNext();) {
				Execution execution = it.next();
				if (execution.listener == listener || execution.requestListener == listener) {
					// Only the flag is set; any background work keeps running, and deliver later
					// sees the flag and drops the answer.
					execution.canceled = true;
					canceled.add(execution);
					it.remove();
				}
			}
		}
		for (final Execution execution : canceled) {
			if (execution.listener != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						execution.listener.onServerRequestCanceled();
					}
				});
			}
		}
	}

	/**
	 * Runs the request on the calling thread and returns its outcome; no listener is told.
	 */
	public ServerRequestResponse<T> execute(ServerRequestParams params) {
		return execute(params, null);
	}

	private ServerRequestResponse<T> execute(ServerRequestParams params, ServerRequestListener<T> listener) {
		// One counter for both kinds of retry, so together they never exceed retries.
		int attempt = 0;
		while (true) {
			// Read again on every pass, so a retry after the token was cleared goes out with the
			// authenticator's current credentials.
			AuthenticationInfo authInfo = getAuthenticationInfo(params);
			// The signature covers the caller's get and post parameters only; method, token and
			// signature are added to the query unsigned.
			List<BasicNameValuePair> ownParams = new ArrayList<BasicNameValuePair>(params.getGetParams());
			ownParams.addAll(params.getPostParams());
			List<BasicNameValuePair> query = new ArrayList<BasicNameValuePair>();
			query.add(new BasicNameValuePair(METHOD_PARAMETER, apiMethod));
			if (authInfo.getAccessToken() != null) {
				query.add(new BasicNameValuePair(TOKEN_PARAMETER, authInfo.getAccessToken()));
			}
			if (signsRequest) {
				query.add(new BasicNameValuePair(SIGNATURE_PARAMETER, authInfo.sign(ownParams)));
			}
			boolean post = httpMethod == HTTPMethod.POST;
			// For POST only the get parameters join the query and the post parameters go in the
			// body; for GET all of them go in the query. With get a=1 and post b=2, POST sends
			// ?method&token&a=1 with body b=2.
			query.addAll(post ? params.getGetParams() : ownParams);
			HTTPRequest http;
			try {
				http = new HTTPRequest(NetworkConfig.getSafeForumURL(null) + API_PATH, query, post,
						params.getPostParams(), params.getFiles());
				if (listener instanceof UploadServerRequestListener) {
					http.setProgressListener(createProgressListener((UploadServerRequestListener<T>) listener));
				}
				http.execute();
				// A status other than 200 is raised as an IOException, so it counts against
				// retries just like a failed connection.
				if (http.getStatusCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + http.getStatusCode());
				}
			} catch (IOException e) {
				// With retries 1, the first failure sees attempt 0 and tries again; the second
				// sees attempt 1 and returns a connection error.
				if (attempt++ < retries) {
					continue;
				}
				return new ServerRequestResponse<T>(null, new AppError(ErrorCodes.CONNECTION_ERROR_CODE));
			}
			try {
				JSONObject root = new JSONObject(http.getResponseBody());
				// The signature is checked against the raw body text before anything in the answer
				// is used, even its session.
				if (signedAnswerRequired
						&& !authInfo.isAnswerSigned(http.getResponseBody(), http.getResponseHeader(SIGNATURE_HEADER))) {
					return new ServerRequestResponse<T>(null,
							new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
				}
				IAuthenticator authenticator = ServicesManager.getAuthenticator();
				JSONObject session = root.optJSONObject(SESSION_JSON_FIELD);
				// The session is stored even when the answer carries an error, so a renewed token
				// is kept in any case.
				if (session != null) {
					authenticator.onSession(session.optString(ACCESS_TOKEN_JSON_FIELD, null),
							session.optString(USER_ID_JSON_FIELD, null));
				}
				String errorCode = root.optString(ERROR_JSON_FIELD, null);
				// An unknown token clears the stored session and tries again. Once attempts run
				// out, the code goes on to the error path below, since by default a non-null code
				// is no success.
				if (ErrorCodes.INVALID_ACCESS_TOKEN_ERROR_CODE.equals(errorCode) && attempt++ < retries) {
					authenticator.onSession(null, null);
					continue;
				}
				if (isSuccessErrorCode(errorCode)) {
					return parseOutput(root, http);
				}
				// An answer with neither an error code nor a success becomes an
				// unexpected-response error; the "errors" object rides along as a map, empty when
				// absent.
				return new ServerRequestResponse<T>(null, new AppError(
						errorCode != null ? errorCode : ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE,
						parseErrors(root.optJSONObject(ERRORS_JSON_FIELD))));
			} catch (JSONException e) {
				// Malformed JSON, and a parseOutput that finds a field missing, both end here
				// without a retry.
				return new ServerRequestResponse<T>(null,
						new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE));
			}
		}
	}

	private static Map<String, String> parseErrors(JSONObject errors) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (errors != null) {
			for (Iterator<String> keys = errors.keys(); keys.hasNext();) {
				String key = keys.next();
				// isNull is checked first so a JSON null stays a Java null in the map instead of
				// going through optString; the LinkedHashMap keeps the order keys() yields.
				result.put(key, errors.isNull(key) ? null : errors.optString(key));
			}
		}
		return result;
	}

	/**
	 * Each progress report is posted to the main thread separately, so the listener sees the byte
	 * counts in order on that thread.
	 */
	private HTTPRequest.ProgressListener createProgressListener(final UploadServerRequestListener<T> listener) {
		return new HTTPRequest.ProgressListener() {
			@Override
			public void onBytesSent(final long bytesSent) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onPostFileTransferredChanged(bytesSent);
					}
				});
			}
		};
	}

	private void deliver(final Execution execution, final ServerRequestResponse<T> response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// Checking the flag and removing the entry under the same lock as
				// cancelRequestsForListener makes either cancellation or delivery win for each
				// execution, never both.
				synchronized (executions) {
					if (execution.canceled) {
						return;
					}
					executions.remove(execution);
				}
				// The listener was stored as a wildcard; it came into asyncExecute as a
				// ServerRequestListener<T>. A null listener means nobody is told.
				ServerRequestListener<T> listener = (ServerRequestListener<T>) execution.listener;
				if (listener == null) {
					return;
				}
				if (response.getError() != null) {
					listener.onServerRequestError(response.getError());
				} else {
					listener.onServerRequestSuccess(response.getContent());
				}
			}
		});
	}

	/**
	 * Parses the root object of the server's answer.
	 * @throws JSONException when the answer lacks what the request needs; it becomes an
	 * unexpected-response error.
	 */
	protected abstract ServerRequestResponse<T> parseOutput(JSONObject root, IHTTPRequest info) throws JSONException;

	/**
	 * Whether the error code of the answer, null when there is none, counts as a success.
	 */
	protected boolean isSuccessErrorCode(String errorCode) {
		// By default only an answer with no error field succeeds; subclasses may also accept codes
		// the server sends with a usable answer.
		return errorCode == null;
	}

	/**
	 * The API key and access token the request is signed with: by default those of the
	 * authenticator.
	 */
	protected AuthenticationInfo getAuthenticationInfo(ServerRequestParams serverRequestParams) {
		// Called on every attempt of execute; overriding it lets a subclass sign with credentials
		// taken from the parameters.
		return ServicesManager.getAuthenticator().getAuthenticationInfo();
	}

	/**
	 * One pending execution: listener is told the outcome, requestListener is only a second key
	 * for cancelling, and canceled is read and written under the executions lock.
	 */
	private static class Execution {
		final ServerRequestListener<?> listener;
		final ServerRequestListener<?> requestListener;
		boolean canceled;

		Execution(ServerRequestListener<?> listener, ServerRequestListener<?> requestListener) {
			this.listener = listener;
			this.requestListener = requestListener;
		}
	}
}
