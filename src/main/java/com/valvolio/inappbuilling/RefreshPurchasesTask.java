/*
 * Background task that refreshes owned purchases when the network is up. It waits for a billing
 * provider to become available, then asks it to query purchases, and swallows every failure.
 */
package com.valvolio.inappbuilling;

import android.app.Activity;

import obbetra.fehd.helper.NetworkUtil;
import com.valvolio.java.task2.ProgressTask;
import com.valvolio.java.task2.TaskListener;

class RefreshPurchasesTask implements TaskListener {
	private final Activity activity;
	
	RefreshPurchasesTask(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPreExecute(ProgressTask task) {}
	
	@Override
	public void onCancelled(ProgressTask task) {}
	
	@Override
	public void onBackground(ProgressTask task) {
		if (NetworkUtil.isNetworkConnected(activity)) {
			try {
				try {
					// Gives the billing service connection time to report support before the first
					// provider check.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Wait briefly for a billing provider to become available
				int threadSleep = 0;
				// At most four rounds of 500 ms, so about two more seconds after the initial five.
				while (threadSleep < 4) {
					threadSleep++;
					if (BillingManager.getProvider(activity) != null) {
						break;
					}
					
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if (BillingManager.getProvider(activity) != null) {
						break;
					}
				}
				
				if (BillingManager.getProvider(activity) != null) {
					BillingManager.getProvider(activity).queryPurchases();
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onPostExecute(ProgressTask task) {}
	
}
