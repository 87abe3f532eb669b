/*
 * Wraps a status and message in a WebApplicationException that carries a prebuilt plain-text
 * response, so resource code can abort with a readable error body.
 */
package com.briberia.medit.webservice.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

/**
 * An exception that is thrown in resources and carries a plain-text error response.
 *
 */
public class RestException extends WebApplicationException {

	/** Serial version UID */
    private static final long serialVersionUID = 1L;

	/**
	 * @see javax.ws.rs.WebApplicationException#WebApplicationException(Status)
	 */
	public RestException(final Status status, final String message) {
		super(Response.status(status).type("text/plain").entity(getFormattedMessage(status, message)).build());
	}

	/**
	 * For example, NOT_FOUND with "No such entry" yields "Error 404: Not Found." followed by a
	 * newline and "No such entry"; a null message appends "null".
	 */
	private static String getFormattedMessage(final Status status, final String message) {
		final StringBuilder buffer = new StringBuilder();
		buffer.append("Error ");
		buffer.append(status.getStatusCode());
		buffer.append(": ");
		buffer.append(status.getReasonPhrase());
		buffer.append(".\n");
		buffer.append(message);

		return buffer.toString();
	}

}
