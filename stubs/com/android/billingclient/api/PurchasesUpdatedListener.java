// Stand-in for Google Play Billing's PurchasesUpdatedListener (the billing service can't be had
// here). Receives the store's answer to a billing flow; purchases is null unless the code is OK.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
