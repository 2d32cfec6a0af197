/*
 * Stands in for com.dropbox.client2.exception.DropboxException of the Dropbox Android SDK v1 (not
 * on Maven Central): the failure of any call of the local-folder DropboxAPI stand-in.
 */
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
