package com.sybedor.openapi;

/**
 * Which entries a folder listing shows: the normal ones, the deleted ones, or both.
 */
public enum FilterType {
	NORMAL, DELETED, ALL;

	public int toInt() {
		return ordinal();
	}
}
