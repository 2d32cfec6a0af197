/*
 * Receives clear, name, info and title updates and reports whether cancelled.
 */
package com.valvolio.java.listener;

public interface TransferCallback {
	void clear();

	void setName(String name);

	void setInfo(String info);

	void setTitle(String title);

	boolean isCancelled();
}
