/*
 * Stands in for com.android.vending.billing.IInAppBillingService, the Play billing v3 AIDL
 * interface (an .aidl file, not an artifact). Stub.asInterface gives the service object that the
 * bound binder holds (one a test binds, made by extending Stub); for any other binder it gives a
 * service that answers unpaid: billing is unavailable (3), no buy intent is made, and no purchase
 * is owned. No purchase ever succeeds through it.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService) {
				return (IInAppBillingService) local;
			}
			return new Unpaid();
		}
	}

	/** The answers of a store where nothing can be bought. */
	final class Unpaid extends Stub {

		private static final int BILLING_UNAVAILABLE = 3;

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return BILLING_UNAVAILABLE;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			return answer;
		}
	}
}
