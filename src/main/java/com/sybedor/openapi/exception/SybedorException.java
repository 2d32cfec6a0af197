package com.sybedor.openapi.exception;

/**
 * Any failure of a Sybedor drive call.
 */
public class SybedorException extends Exception {
	public SybedorException(String message) {
		super(message);
	}
}
