/*
 * Declares a check that accepts or rejects an entry by name and size.
 */
package com.valvolio.java.listener;

public interface EntryVerifier {
	boolean verifyEntry(String fileName, int fileSize);
}
