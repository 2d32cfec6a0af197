/*
 * Receives Amazon purchasing SDK callbacks for the activity that registered it, and only purchase
 * responses are acted on. A successful purchase is turned into a PurchaseData built from the
 * receipt and its subscription period, then handed to InAppBilling.submitPurchase. An invalid or
 * already-owned product shows a message dialog instead. The static purchases list and
 * updatesRequested flag are shared with AmazonBilling, which resets both before each update
 * request.
 */
package com.valvolio.inappbuilling.amazon;

import android.app.Activity;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.valvolio.inappbuilling.InAppBilling;
import com.valvolio.inappbuilling.PurchaseData;

import java.util.Date;
import java.util.List;

import obbetra.fehd.FileLister;
import obbetra.fehd.R;
import obbetra.fehd.helper.AppUtils;
import obbetra.fehd.helper.Dialogs;

public class AmazonObserver extends BasePurchasingObserver {

    public AmazonObserver(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    // 由于列表view被回收，activity可能已经销毁，所以这里改成全局的activity
    private Activity activity;

    /**
     * Reset to false by AmazonBilling.queryPurchases before each update request.
     */
    static boolean updatesRequested = false;

    /**
     * AmazonBilling.queryPurchases creates this shared list on first use and clears it on later
     * calls.
     */
    public static List<PurchaseData> purchases = null;

    /**
     * Falls back to the FileLister instance when the stored activity is null or finishing, so
     * dialogs and submission still get a host.
     */
    public Activity getActivity() {
        return activity == null || activity.isFinishing() ? FileLister
                .getInstance() : activity;
    }

    @Override
    public void onSdkAvailable(final boolean isSandboxMode) {
    }

    @Override
    public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
    }

    @Override
    public void onPurchaseUpdatesResponse(
            final PurchaseUpdatesResponse purchaseUpdatesResponse) {
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        if (purchaseResponse == null) {
            return;
        }

        switch (purchaseResponse.getPurchaseRequestStatus()) {
            case SUCCESSFUL:
                // 如果执行到这里说明支付成功
                final Receipt receipt = purchaseResponse.getReceipt();
                // The record is created even without a receipt, so a null receipt still submits an
                // empty PurchaseData.
                PurchaseData data = new PurchaseData();
                if (receipt != null) {
                    // The order id starts as the user id. It is replaced below by the subscription
                    // start timestamp when a start date exists, so an item with no subscription
                    // period keeps the user id.
                    data.setOrderId(purchaseResponse.getUserId());
                    data.setPurchaseState(0);
                    data.setUserId(purchaseResponse.getUserId());
                    data.setProductId(receipt.getSku());
                    data.setItemType(receipt.getItemType().name());
                    data.setPurchaseToken(receipt.getPurchaseToken());
                    // Start and end times are set only when the receipt has a subscription period,
                    // and each date is checked separately, so either one may stay unset.
                    if (receipt.getSubscriptionPeriod() != null) {
                        Date startDate = receipt.getSubscriptionPeriod().getStartDate();
                        Date endDate = receipt.getSubscriptionPeriod().getEndDate();
                        if (startDate != null) {
                            data.setOrderId(String.valueOf(AppUtils.toTimestamp(startDate)));
                            data.setPurchaseStartTime(AppUtils.toTimestamp(startDate));
                        }
                        if (endDate != null) {
                            data.setPurchaseEndTime(AppUtils.toTimestamp(endDate));
                        }
                    }
                    // When the pending product id has stored order data in InAppBilling.orders,
                    // its years are copied and the product id becomes the developer payload. An id
                    // with no stored order adds nothing.
                    if (pendingSku != null) {
                        PurchaseData rd = InAppBilling.orders.get(pendingSku);
                        if (rd != null) {
                            data.setYears(rd.getYears());
                            data.setDeveloperPayload(pendingSku);
                        }
                    }
                }
                InAppBilling.submitPurchase(getActivity(), data, "amazon");
                break;

            case INVALID_SKU:
                Dialogs.showMessageDialog(getActivity(), R.string.tip, R.string.fe_purchase_not_exist);
                break;

            case ALREADY_ENTITLED:
                Dialogs.showMessageDialog(getActivity(), R.string.tip, R.string.fe_purchase_item_owned);
                break;

            // Any status other than the three handled above is ignored, with no dialog and no
            // submission.
            default:
                break;
        }
    }

    // product id whose stored order data is attached to a successful purchase
    private static String pendingSku;

    @Override
    public void onGetUserIdResponse(GetUserIdResponse response) {
        super.onGetUserIdResponse(response);
    }
}
