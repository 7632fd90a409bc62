// Stand-in for Google Play Billing's Purchase (the billing service can't be had here).
// One purchase answered by the fake store: product, type, order id, token and state.
// toString() gives JSON-like text with double quotes only (the caller puts it in a
// single-quoted JS string).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String productId;
    final String productType;
    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;

    Purchase(String productId, String productType, String orderId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.productType = productType;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        products.add(productId);
        return products;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        // Play Billing prefixes its original JSON with a label; this stub writes only these five
        // fields.
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
                + "\",\"productType\":\"" + productType + "\",\"purchaseToken\":\"" + purchaseToken
                + "\",\"purchaseState\":" + purchaseState + "}";
    }
}
