package com.sybedor.openapi.exception;

/**
 * The server answered with an error.
 */
public class SybedorServerException extends SybedorException {
	public SybedorServerException(String message) {
		super(message);
	}
}
