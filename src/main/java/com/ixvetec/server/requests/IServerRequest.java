/*
 * Contract of a request to the forum's API. Results reach the caller only through
 * ServerRequestListener, on the main thread, and each execution ends in exactly one of success,
 * error or cancellation. Upload requests may also report progress before that outcome.
 * RESPONSE_JSON_FIELD names the root field that holds the answer.
 */
package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * A call to one API method of the forum server.
 */
public interface IServerRequest<T> {

	/**
	 * Priorities shared by all requests; they map onto the scheduler's levels, so requests choose
	 * among them without naming the scheduler.
	 */
	IServerRequestScheduler.Priority URGENT_PRIORITY = IServerRequestScheduler.Priority.URGENT;
	IServerRequestScheduler.Priority DEFAULT_PRIORITY = IServerRequestScheduler.Priority.NORMAL;

	/**
	 * Json field of the root object that holds the answer of the API method.
	 */
	String RESPONSE_JSON_FIELD = "response";

	/**
	 * Runs the request in the background with the parameters and listener it was built with. The
	 * listener is told on the main thread, never from within this call.
	 */
	void asyncExecute();

	/**
	 * Told on the main thread of exactly one outcome of each execution.
	 */
	interface ServerRequestListener<T> {
		void onServerRequestSuccess(T result);

		void onServerRequestError(AppError error);

		void onServerRequestCanceled();
	}

	/**
	 * A listener that is also told how many bytes of the uploaded file have been sent.
	 */
	interface UploadServerRequestListener<T> extends ServerRequestListener<T> {
		void onPostFileTransferredChanged(long bytesSent);
	}
}
