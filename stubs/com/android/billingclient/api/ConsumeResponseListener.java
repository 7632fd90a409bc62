// Stand-in for Google Play Billing's ConsumeResponseListener (the billing service can't be had
// here). Receives the answer of BillingClient.consumeAsync with the consumed purchase token.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
