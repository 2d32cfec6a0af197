/*
 * Stands in for com.amazon.inapp.purchasing.PurchaseUpdatesResponse of the Amazon In-App
 * Purchasing SDK v1 (not on Maven Central): the answer to a purchase updates request; the app
 * reads nothing from it.
 */
package com.amazon.inapp.purchasing;

public class PurchaseUpdatesResponse {
}
