package com.sybedor.openapi.model;

/**
 * The signed-in user's account.
 */
public class SybedorUser {
	public String user_name;
}
