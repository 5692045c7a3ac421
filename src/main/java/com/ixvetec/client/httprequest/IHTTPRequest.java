/*
 * A read-only view of a finished exchange: its URL, status code, body text and headers looked up
 * by name.
 */
package com.ixvetec.client.httprequest;

/**
 * One HTTP exchange with the forum server, as the request parsers may read it.
 */
public interface IHTTPRequest {

	String getUrl();

	int getStatusCode();

	String getResponseBody();

	String getResponseHeader(String name);
}
