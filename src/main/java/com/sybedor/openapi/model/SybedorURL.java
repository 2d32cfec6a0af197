package com.sybedor.openapi.model;

/**
 * A signed request URL, handed out to be opened by the caller.
 */
public class SybedorURL {
	private final String url;

	public SybedorURL(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return url;
	}
}
