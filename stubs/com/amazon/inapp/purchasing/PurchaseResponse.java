/*
 * Stands in for com.amazon.inapp.purchasing.PurchaseResponse of the Amazon In-App Purchasing SDK
 * v1 (not on Maven Central): the answer to a purchase request.
 */
package com.amazon.inapp.purchasing;

public class PurchaseResponse {

	public enum PurchaseRequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED
	}

	private final String userId;
	private final Receipt receipt;
	private final PurchaseRequestStatus status;

	public PurchaseResponse(String userId, Receipt receipt, PurchaseRequestStatus status) {
		this.userId = userId;
		this.receipt = receipt;
		this.status = status;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return status;
	}

	public Receipt getReceipt() {
		return receipt;
	}

	public String getUserId() {
		return userId;
	}
}
