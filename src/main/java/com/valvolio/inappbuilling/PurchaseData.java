/*
 * Mutable holder for one purchase, filled either from a Google purchase JSON object or field by
 * field through setters. SubmitPurchaseTask and GoogleBilling send its toString text to the server
 * as the ServerOther value, so changing that format changes what the server receives.
 */
package com.valvolio.inappbuilling;

import org.json.JSONObject;

public class PurchaseData 
{
	private String orderId;
	private String packageName;
	private String productId;
	/**
	 * Zero means unknown; SubmitPurchaseTask sends the current time in place of a zero start or
	 * end.
	 */
	private long purchaseStartTime = 0, purchaseEndTime = 0;
	private int purchaseState;
	private String developerPayload;
	private String purchaseToken;

	private String subscriptionPeriod;
	private String itemType;
	private String userId;
	private String marketType;
	private String consumeType;
	private String years;
	private String funName;

	public PurchaseData() 
	{
	}

	/**
	 * A null object leaves every field at its default. Missing keys become "" for strings and 0
	 * for numbers, since the opt methods return those defaults.
	 */
	public PurchaseData(JSONObject jsonObject) 
	{
		if (jsonObject != null) 
		{
			this.orderId = jsonObject.optString("orderId");
			// purchaseEndTime is not read from JSON, so it stays 0 for parsed purchases.
			this.purchaseStartTime = jsonObject.optLong("purchaseTime");
			this.packageName = jsonObject.optString("packageName");
			this.productId = jsonObject.optString("productId");
			this.developerPayload = jsonObject.optString("developerPayload");
			this.purchaseToken = jsonObject.optString("purchaseToken");
			// GoogleBilling treats only state 0 as an active purchase.
			this.purchaseState = jsonObject.optInt("purchaseState");
		}
	}

	public String getOrderId() 
	{
		return orderId;
	}

	public void setOrderId(String orderId) 
	{
		this.orderId = orderId;
	}

	public String getProductId() 
	{
		return productId;
	}

	public void setProductId(String productId) 
	{
		this.productId = productId;
	}

	public long getPurchaseStartTime() 
	{
		return purchaseStartTime;
	}

	public void setPurchaseStartTime(long purchaseStartTime) 
	{
		this.purchaseStartTime = purchaseStartTime;
	}

	public long getPurchaseEndTime() 
	{
		return purchaseEndTime;
	}

	public void setPurchaseEndTime(long purchaseEndTime) 
	{
		this.purchaseEndTime = purchaseEndTime;
	}

	public int getPurchaseState() 
	{
		return purchaseState;
	}

	public void setPurchaseState(int purchaseState) 
	{
		this.purchaseState = purchaseState;
	}

	/**
	 * SubmitPurchaseTask uses this value as the key into InAppBilling.funNames.
	 */
	public String getDeveloperPayload() 
	{
		return developerPayload;
	}

	public void setDeveloperPayload(String developerPayload) 
	{
		this.developerPayload = developerPayload;
	}

	public void setPurchaseToken(String purchaseToken) 
	{
		this.purchaseToken = purchaseToken;
	}

	public void setItemType(String itemType) 
	{
		this.itemType = itemType;
	}

	public void setUserId(String userId) 
	{
		this.userId = userId;
	}

	/**
	 * Can be null; SubmitPurchaseTask sends "" in that case.
	 */
	public String getYears() 
	{
		return years;
	}

	public void setMarketType(String marketType) 
	{
		this.marketType = marketType;
	}

	public void setConsumeType(String consumeType) 
	{
		this.consumeType = consumeType;
	}

	public void setYears(String years) 
	{
		this.years = years;
	}

	@Override
	public String toString() 
	{
		return "FePruchaseData [orderId=" + orderId + ", packageName=" + packageName + ", productId=" + productId
				+ ", purchaseStartTime=" + purchaseStartTime + ", purchaseEndTime=" + purchaseEndTime + ", purchaseState="
				+ purchaseState + ", developerPayload=" + developerPayload + ", purchaseToken=" + purchaseToken
				+ ", subscriptionPeriod=" + subscriptionPeriod + ", itemType=" + itemType + ", userId=" + userId
				+ ", marketType=" + marketType + ", consumeType=" + consumeType + ", years=" + years + ", funName="
				+ funName + "]";
	}

}
