/*
 * Base billing provider whose methods do nothing; queryPurchases returns null unless a subclass
 * overrides it.
 */
package com.valvolio.inappbuilling;

import java.util.List;

public class BillingProvider {

    public void connect() {}
    public void disconnect() {}
    public void purchase(String productId, String itemType, String payload, String billType) {}
    public List<PurchaseData> queryPurchases() { return null; }

}
