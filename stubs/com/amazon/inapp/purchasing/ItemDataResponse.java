/*
 * Stands in for com.amazon.inapp.purchasing.ItemDataResponse of the Amazon In-App Purchasing SDK
 * v1 (not on Maven Central): the answer to an item data request; the app reads nothing from it.
 */
package com.amazon.inapp.purchasing;

public class ItemDataResponse {
}
