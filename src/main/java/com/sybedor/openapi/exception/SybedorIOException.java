package com.sybedor.openapi.exception;

/**
 * The server could not be reached or the transfer broke off.
 */
public class SybedorIOException extends SybedorException {
	public SybedorIOException(String message) {
		super(message);
	}
}
