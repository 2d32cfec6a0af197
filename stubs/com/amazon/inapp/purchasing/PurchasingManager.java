/*
 * Stands in for com.amazon.inapp.purchasing.PurchasingManager of the Amazon In-App Purchasing SDK
 * v1 (not on Maven Central). It answers unpaid: a purchase request gets FAILED and no receipt, and
 * a purchase updates request lists no purchase. No purchase ever succeeds through it. The
 * registered observer is answered at once.
 */
package com.amazon.inapp.purchasing;

public class PurchasingManager {

	private static BasePurchasingObserver observer;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static void initiatePurchaseRequest(String sku) {
		if (observer != null) {
			observer.onPurchaseResponse(new PurchaseResponse(null, null,
					PurchaseResponse.PurchaseRequestStatus.FAILED));
		}
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		if (observer != null) {
			observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse());
		}
	}
}
