package com.sybedor.openapi.exception;

/**
 * The server refused the access token (HTTP 401): the user has to sign in again.
 */
public class SybedorAuthExpiredException extends SybedorException {
	public SybedorAuthExpiredException(String message) {
		super(message);
	}
}
