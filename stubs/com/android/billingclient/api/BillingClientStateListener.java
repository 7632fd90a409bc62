// Stand-in for Google Play Billing's BillingClientStateListener (the billing service can't be
// had here). Told when the connection to the fake store is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * Never called by this stub's client, unlike the library's when the service drops.
     */
    void onBillingServiceDisconnected();
}
