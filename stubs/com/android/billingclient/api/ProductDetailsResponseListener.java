// Stand-in for Google Play Billing's ProductDetailsResponseListener (the billing service can't
// be had here). Receives the products found by BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
