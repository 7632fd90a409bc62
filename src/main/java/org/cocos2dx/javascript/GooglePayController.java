/*
 * Handles in-app purchases through the Play Billing library for the Cocos JavaScript layer, using
 * one shared instance from getInstance. createClient must be called first: it builds the
 * BillingClient with the purchase listener and starts connecting, and the state listener retries
 * failed connections up to five times. A purchase starts with queryProduct(sku); its details
 * response launches the billing flow for the first product returned. The outcome arrives in
 * purchasesUpdatedListener, which consumes completed purchases and reports buySuccess, buyCancel
 * or buyFailed on the GL thread. queryPurchaseTransactions replays purchases that are paid for but
 * not yet consumed, consuming and reporting each one.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GooglePayController {
    private static final String TAG = "GooglePayController";

    /**
     * Created lazily under the class lock in getInstance; retrieableResponse reads buySku through
     * this reference.
     */
    private static GooglePayController mInstance;

    private AppActivity _activity = null;

    private BillingClient billingClient = null;

    /**
     * Set to true only by a successful setup callback, and cleared on every new start, disconnect
     * and failed setup; together with reconnectCount it decides whether another retry is made.
     */
    boolean isConnectionEstablished = false;

    /**
     * Counts retries since the last startClient. It is reset by startClient and by a successful
     * setup, so each fresh start allows up to five more attempts.
     */
    public int reconnectCount = 0;

    /**
     * Product id of the most recently launched flow; every callback from purchasesUpdatedListener
     * reports this value, and each new buy overwrites it.
     */
    public String buySku = null;

    private GooglePayController() {
    }

    /**
     * Both the null check and the construction run inside the lock, so concurrent first calls
     * still create only one instance.
     */
    public static GooglePayController getInstance() {
        synchronized (GooglePayController.class) {
            if (mInstance == null) {
                mInstance = new GooglePayController();
            }
        }
        return mInstance;
    }

    /**
     * 初始化BillingClient
     *
     * @param context 上下文
     */
    public void createClient(AppActivity context) {
        _activity = context;
        Log.d(TAG, "初始化BillingClient");
        // Every purchase result, including those from launchBillingFlow, is delivered to the
        // listener attached here; enablePendingPurchases allows PENDING purchases to be delivered
        // to it as well.
        billingClient = BillingClient.newBuilder(context)
                // 监听器
                .setListener(purchasesUpdatedListener)
                // 支持待处理交易
                .enablePendingPurchases()
                .build();
        startClient();
    }

    /**
     * 启动Client，连接GooglePlay
     */
    private void startClient() {
        if (billingClient != null) {
            // Both fields are reset before connecting, so the retry budget starts again from zero
            // for this connection.
            isConnectionEstablished = false;
            reconnectCount = 0;
            billingClient.startConnection(stateListener);
        }
    }

    /**
     * 释放Client，关闭连接
     */
    public void endClient() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }


    /**
     * 连接状态监听器
     */
    private final BillingClientStateListener stateListener = new BillingClientStateListener() {
        /**
         * 连接 Google Play 已经断开。重启一下Google Play
         */
        @Override
        public void onBillingServiceDisconnected() {
            Log.d(TAG, "连接已经断开");
            isConnectionEstablished = false;
            // A dropped connection is retried right away, subject to the five-retry limit in
            // retryBillingServiceConnection.
            retryBillingServiceConnection();
        }

        /**
         * 启动连接
         */
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "连接成功");
                // A successful connection clears the count, so a later disconnect gets the full
                // retry budget again.
                reconnectCount = 0;
                isConnectionEstablished = true;
            } else {
                Log.d(TAG, "连接失败Message = " + billingResult.getDebugMessage());
                isConnectionEstablished = false;
                retryBillingServiceConnection();
            }
        }
    };

    /**
     * 重试连接
     */
    private void retryBillingServiceConnection() {
        //在这里，您可以运行代码以重新连接到Google Play。
        //下面是一个断断续续的重试逻辑；您可能希望用指数回退尝试更多的重试，等等。
        if (reconnectCount < 5 && !isConnectionEstablished) {
            // Worked example: reconnectCount goes 0, 1, 2, 3, 4, and each of those values passes
            // the check; after the fifth increment it is 5 and retries stop. That gives one
            // attempt from startClient plus up to five retries.
            Log.d(TAG, "重新连接");
            reconnectCount++;
            billingClient.startConnection(stateListener);
        }
    }

    /**
     * 查询商品
     */
    public void queryProduct(String sku) {

        // client 未准备好时，productDetailsResponseListener 不会有回调
        if (!billingClient.isReady()) {
            // 一般只要上面isReady条件中断了，那么就再次尝试startConnection
            startClient();
            // The requested sku is not kept. After startClient the method returns without
            // querying, so the caller has to call queryProduct again once the client is connected.
            // billingClient is used without a null check, so createClient must have run first.
            return;
        }

        //设置我们想要的商品信息，支持批量
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        // Exactly one product is queried, and it is typed as INAPP.
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        //异步查询商品信息列表
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                productDetailsResponseListener
        );
    }

    /**
     * 查询商品列表回调
     */
    private final ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
            Log.d(TAG, "productDetailsList = " + productDetailsList);
            // An unknown sku or a failed query gives a null or empty list. The method then returns
            // without calling JavaScript at all.
            if (productDetailsList == null || productDetailsList.isEmpty()) {
                return;
            }
            // Only the first product is bought, which matches the single product requested in
            // queryProduct.
            ProductDetails product = productDetailsList.get(0);
            buy(product);
        }
    };

    /**
     * 购买商品
     *
     * @param productDetails 商品
     */
    private void buy(ProductDetails productDetails) {
        //设置要出售的商品
        if (billingClient != null && billingClient.isReady()) {

            // Recorded before the flow launches, so the purchase listener can report which product
            // the result belongs to.
            buySku = productDetails.getProductId();

            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

            // Subscription products need an offer token, and the first offer's token is used;
            // other product types are passed without one.
            if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())
                    && productDetails.getSubscriptionOfferDetails() != null) {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build()
                );
            } else {
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );
            }

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            //启动 Google Play 计费 UI 流程以使用指定的商品 ID 支付 Google Play 上下文中的交易
            billingClient.launchBillingFlow(_activity, billingFlowParams);
        }
    }

    /**
     * 清单侦听器
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {

                //Implement the onPurchasesUpdated()
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                    // Held in a local variable so the Runnables queued below can read it after
                    // this callback returns.
                    int responseCode = billingResult.getResponseCode();

                    switch (responseCode) {
                        case BillingClient.BillingResponseCode.OK: {
                            Log.d(TAG, "调用触发的操作已成功完成");

                            for (Purchase purchase : purchases) {
                                Log.d(TAG, "purchases = " + purchases);
                                // A completed purchase is consumed first (asynchronously, without
                                // waiting for the result) and then reported to JavaScript.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    Log.d(TAG, "购买商品成功");

                                    // 核销后，先给与商品，然后再核销。这里就直接核销了
                                    consumePurchase(purchase.getPurchaseToken());

                                    JSPluginUtil.runOnGLThread(new Runnable() {
                                        public void run() {
                                            // The order id and the purchase's toString text are
                                            // read inside the GL-thread Runnable and passed as the
                                            // second and third arguments.
                                            String orderId = purchase.getOrderId();
                                            String transactionData = purchase.toString();
                                            Cocos2dxJavascriptJavaBridge.evalString(
                                                    String.format("GlobalInterface.buySuccess('%s', '%s', '%s', '%s')",
                                                            buySku, orderId, transactionData, "")
                                            );
                                        }
                                    });
                                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                    // A pending purchase is only logged and nothing is sent to
                                    // JavaScript; once it completes, queryPurchaseTransactions can
                                    // pick it up, because that method handles PURCHASED entries.
                                    Log.d(TAG, "待定");
                                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                    Log.d(TAG, "未指定状态");
                                    // An unspecified state is reported as buyFailed, with the
                                    // purchase's text in the slot where the other failures put a
                                    // response code.
                                    JSPluginUtil.runOnGLThread(new Runnable() {
                                        public void run() {
                                            String transactionData = purchase.toString();
                                            Cocos2dxJavascriptJavaBridge.evalString(
                                                    String.format("GlobalInterface.buyFailed('%s', '%s', '%s')",
                                                            buySku, transactionData, "")
                                            );
                                        }
                                    });
                                }
                            }
                            break;
                        }
                        case BillingClient.BillingResponseCode.USER_CANCELED:
                            Log.d(TAG, "取消购买");

                            // A cancellation reports buySku with two empty strings.
                            JSPluginUtil.runOnGLThread(new Runnable() {
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(
                                            String.format("GlobalInterface.buyCancel('%s', '%s', '%s')",
                                                    buySku, "", "")
                                    );
                                }
                            });
                            break;
                        case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                        case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        case BillingClient.BillingResponseCode.ERROR:
                        case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                            // These codes restart the connection before buyFailed is reported, for
                            // example after a SERVICE_DISCONNECTED result.
                            retrieableResponse(responseCode);
                            break;
                        default:
                            Log.d(TAG, "购买失败code = " + responseCode);
                            // Any other code is reported as buyFailed with the numeric response
                            // code as a string, and no reconnection is attempted.
                            JSPluginUtil.runOnGLThread(new Runnable() {
                                public void run() {
                                    String str = String.valueOf(responseCode);
                                    Cocos2dxJavascriptJavaBridge.evalString(
                                            String.format("GlobalInterface.buyFailed('%s', '%s', '%s')",
                                                    buySku, str, "")
                                    );
                                }
                            });
                    }
                }
            };

    private void retrieableResponse(int responseCode) {
        // 重新连接，并通知购买失败
        startClient();
        JSPluginUtil.runOnGLThread(new Runnable() {
            public void run() {
                String str = String.valueOf(responseCode);
                Cocos2dxJavascriptJavaBridge.evalString(
                        String.format("GlobalInterface.buyFailed('%s', '%s', '%s')",
                                mInstance.buySku, str, "")
                );
            }
        });
    }

    /**
     * 重新向googlePlay拉取历史交易数据
     */
    public void queryPurchaseTransactions() {
        // When the client is not ready this does nothing and, unlike queryProduct, does not start
        // a reconnection.
        if (billingClient != null && billingClient.isReady()) {

            //查询未核销的内购交易
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    Log.d(TAG, "list1 = " + list);
                    for (final Purchase purchase : list) {
                        Log.d(TAG, "purchases = " + list);
                        // Only PURCHASED entries are consumed and reported; entries in any other
                        // state are skipped.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            Log.d(TAG, "购买商品成功");

                            // 核销后，先给与商品，然后再核销。这里就直接核销了
                            consumePurchase(purchase.getPurchaseToken());

                            JSPluginUtil.runOnGLThread(new Runnable() {
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(
                                            String.format("GlobalInterface.buySuccess('%s', '%s', '%s', '%s')",
                                                    purchase.getProducts().get(0), purchase.getOrderId(), purchase.toString(), "")
                                    );
                                }
                            });
                        }
                    }
                }
            });

            //查询未过期的有效订阅
            QueryPurchasesParams queryPurchasesParams2 = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();
            billingClient.queryPurchasesAsync(queryPurchasesParams2, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // Active subscriptions are only logged; nothing is consumed or sent to
                    // JavaScript for them.
                    Log.d(TAG, "list2 = " + list);
                }
            });
        }
    }

    /**
     * 消耗品标记为消耗
     *
     * @param token 购买token
     */
    private void consumePurchase(String token) {
        //消费购买物品
        if (billingClient != null && billingClient.isReady()) {
            // Runs only when the client is ready. Otherwise the purchase stays unconsumed, so a
            // later queryPurchaseTransactions returns it and reports it again.
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(token)
                    .build();
            billingClient.consumeAsync(consumeParams, consumeResponseListener);
        }
    }

    /**
     * 消费监听器
     */
    private final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
            // The consume result is only logged, and its response code is not checked.
            Log.d(TAG, "核销完成后回调");
        }
    };

    /**
     * 消耗品不需要。消耗品具有完成状态和即时交货为特征。
     *
     * @param token 购买token
     */
    private void acknowledgedPurchase(String token) {
        //确认购买的商品
        if (billingClient != null && billingClient.isReady()) {
            // Acknowledging marks a purchase as received without consuming it, so the item stays
            // owned, as subscriptions require.
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(token)
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * 认购监听器
     */
    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.d(TAG, "核销完成后回调");
        }
    };
}
