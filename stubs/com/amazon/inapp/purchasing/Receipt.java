/*
 * Stands in for com.amazon.inapp.purchasing.Receipt of the Amazon In-App Purchasing SDK v1 (not on
 * Maven Central): what was bought. PurchasingManager never makes one (nothing can be bought
 * through it); a test may.
 */
package com.amazon.inapp.purchasing;

public class Receipt {

	public enum ItemType {
		ENTITLED, SUBSCRIPTION
	}

	private final String sku;
	private final ItemType itemType;
	private final String purchaseToken;
	private final SubscriptionPeriod subscriptionPeriod;

	public Receipt(String sku, ItemType itemType, String purchaseToken,
			SubscriptionPeriod subscriptionPeriod) {
		this.sku = sku;
		this.itemType = itemType;
		this.purchaseToken = purchaseToken;
		this.subscriptionPeriod = subscriptionPeriod;
	}

	public String getSku() {
		return sku;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public SubscriptionPeriod getSubscriptionPeriod() {
		return subscriptionPeriod;
	}
}
