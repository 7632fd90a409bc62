// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (the billing service
// can't be had here). Receives the answer of BillingClient.acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    /**
     * Always OK in this stub's client, for any token.
     */
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
