// Stand-in for Google Play Billing's PurchasesResponseListener (the billing service can't be had
// here). Receives the owned purchases found by BillingClient.queryPurchasesAsync.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
