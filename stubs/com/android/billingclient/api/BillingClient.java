// Stand-in for Google Play Billing's BillingClient (the billing service can't be had here).
// It answers every call on the main thread as a small fake store: connecting succeeds, every
// product asked for exists, and a billing flow is left unpaid (USER_CANCELED) unless a test
// sets the next answer with answerNextBillingFlow. Owned purchases are kept in a static list,
// as they belong to the device's Play account and not to one client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static int purchaseCount = 0;
    private static int nextResponseCode = BillingResponseCode.USER_CANCELED;
    private static int nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: sets the store's answer to the next billing flow. With OK the answer is
     * one purchase of the flow's product in the given state; with any other code, that code
     * and no purchases. After that one flow the default answer (USER_CANCELED) is back.
     */
    public static void answerNextBillingFlow(int responseCode, int purchaseState) {
        nextResponseCode = responseCode;
        nextPurchaseState = purchaseState;
    }

    public void startConnection(final BillingClientStateListener listener) {
        post(new Runnable() {
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Only this method reads ready. Play Billing answers SERVICE_DISCONNECTED to calls on an
     * unconnected client, but here queries, flows and consumes work even after endConnection.
     */
    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final List<ProductDetails> detailsList = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            detailsList.add(new ProductDetails(product.productId, product.productType));
        }
        post(new Runnable() {
            public void run() {
                listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), detailsList);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        final int responseCode = nextResponseCode;
        final int purchaseState = nextPurchaseState;
        nextResponseCode = BillingResponseCode.USER_CANCELED;
        nextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;

        post(new Runnable() {
            public void run() {
                List<Purchase> purchases = null;
                if (responseCode == BillingResponseCode.OK) {
                    purchaseCount++;
                    Purchase purchase = new Purchase(product.getProductId(), product.getProductType(),
                            String.format("GPA.0000-0000-0000-%05d", purchaseCount),
                            "purchase-token-" + purchaseCount, purchaseState);
                    if (purchaseState == Purchase.PurchaseState.PURCHASED
                            || purchaseState == Purchase.PurchaseState.PENDING) {
                        ownedPurchases.add(purchase);
                    }
                    purchases = new ArrayList<>();
                    purchases.add(purchase);
                }
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(responseCode, ""), purchases);
            }
        });
        // Always OK here, whatever the activity or params. Play Billing reports launch errors in
        // this result.
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        post(new Runnable() {
            public void run() {
                int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
                for (Purchase purchase : ownedPurchases) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        ownedPurchases.remove(purchase);
                        responseCode = BillingResponseCode.OK;
                        break;
                    }
                }
                listener.onConsumeResponse(new BillingResult(responseCode, ""), params.purchaseToken);
            }
        });
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener listener) {
        post(new Runnable() {
            public void run() {
                List<Purchase> purchases = new ArrayList<>();
                for (Purchase purchase : ownedPurchases) {
                    if (purchase.productType.equals(params.productType)) {
                        purchases.add(purchase);
                    }
                }
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        post(new Runnable() {
            public void run() {
                // Answers OK for any token and changes no purchase, whereas Play Billing marks the
                // purchase acknowledged.
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build checks no listener. Play Billing's build throws when the
         * listener is missing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
