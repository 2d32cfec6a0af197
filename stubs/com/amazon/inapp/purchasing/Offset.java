/*
 * Stands in for com.amazon.inapp.purchasing.Offset of the Amazon In-App Purchasing SDK v1 (not on
 * Maven Central): where a purchase updates request starts.
 */
package com.amazon.inapp.purchasing;

public enum Offset {
	BEGINNING
}
