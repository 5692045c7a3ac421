/*
 * Pairs a parsed result with an AppError; every parseOutput in these requests builds it with the
 * content and a null error.
 */
package com.ixvetec.server.requests;

import com.ixvetec.error.AppError;

/**
 * The outcome of one execution: its content, or the error when there is one.
 */
public class ServerRequestResponse<T> {

	private T content;
	private AppError error;

	public ServerRequestResponse(T content, AppError error) {
		this.content = content;
		this.error = error;
	}

	public T getContent() {
		return content;
	}

	public AppError getError() {
		return error;
	}
}
