/*
 * Hosts the game on Android and wires up its native services. onCreate builds the Umeng and Google
 * controllers and starts the MAX ad and Google Play billing singletons. Activity results go on to
 * the Google controller. onDestroy tells Umeng the process ends and closes the billing client
 * before the base class tears down.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    private UmengController _umengController = null;
    /**
     * Static so that the script entry points below can reach it. They depend on onCreate having
     * set it, and each new onCreate replaces it.
     */
    private static GoogleController _googleController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _umengController = new UmengController(this);
        _googleController = new GoogleController(this);
        MaxController.getInstance().init(this);
        GooglePayController.getInstance().createClient(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Google sign-in answers here
        _googleController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        _umengController.onKillProcess();
        GooglePayController.getInstance().endClient();
        super.onDestroy();
    }

    /** Called from script: Google sign-out */
    public static void googleSignOut() {
        _googleController.signOut();
    }

    /** Called from script: buy a product */
    public static void googlePay(String sku) {
        GooglePayController.getInstance().queryProduct(sku);
    }

    /** Called from script: restore purchases */
    public static void queryPurchaseTransactions() {
        GooglePayController.getInstance().queryPurchaseTransactions();
    }
}
