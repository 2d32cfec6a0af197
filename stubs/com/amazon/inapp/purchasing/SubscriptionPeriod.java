/*
 * Stands in for com.amazon.inapp.purchasing.SubscriptionPeriod of the Amazon In-App Purchasing SDK
 * v1 (not on Maven Central): the start and end of a subscription.
 */
package com.amazon.inapp.purchasing;

import java.util.Date;

public class SubscriptionPeriod {

	private final Date startDate;
	private final Date endDate;

	public SubscriptionPeriod(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
