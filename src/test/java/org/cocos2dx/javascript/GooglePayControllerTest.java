/*
 * Tests Google Play purchases against BillingClient's answers. Each test starts the app, sets the
 * store's next answer with answerNextBillingFlow, buys or restores through AppActivity's static
 * entry points, runs the looper, and reads the scripts sent to the game. Connections are counted
 * from the controller's log, so the tests can see when a failure reconnects.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class GooglePayControllerTest extends AppTestCase {

    private static int connections() {
        // Counts the log lines the controller writes on each successful connection.
        return Collections.frequency(logs("GooglePayController"), "连接成功");
    }

    /** One buySuccess reached the script and its purchase is consumed: a restore gives nothing more. */
    private static void assertBoughtAndConsumed() {
        // Exactly one script: buySuccess with the product id and a GPA order id.
        assertEquals(1, scripts().size());
        assertTrue(scripts().get(0), scripts().get(0).startsWith("GlobalInterface.buySuccess('gem_pack', 'GPA."));

        // A restore after consumption finds nothing owned, so no second buySuccess is sent.
        AppActivity.queryPurchaseTransactions();
        idle();
        assertEquals(1, scripts().size());
    }

    @Test
    public void buyingUnpaidIsCancelled() {
        start();
        AppActivity.googlePay("gem_pack");
        idle();
        // BillingClient's default answer to a flow is USER_CANCELED, which the controller turns
        // into buyCancel with two empty fields.
        assertEquals(Arrays.asList("GlobalInterface.buyCancel('gem_pack', '', '')"), scripts());
    }

    @Test
    public void paidPurchaseSucceedsAndIsConsumed() {
        start();
        BillingClient.answerNextBillingFlow(BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        AppActivity.googlePay("gem_pack");
        idle();
        assertBoughtAndConsumed();
    }

    @Test
    public void restoreGivesOwnedPurchaseAndConsumesIt() {
        start();
        BillingClient.answerNextBillingFlow(BillingResponseCode.OK, Purchase.PurchaseState.PURCHASED);
        AppActivity.googlePay("gem_pack");
        // Runs only the posted product query, so the purchase answer is still queued when the app
        // is destroyed.
        shadowOf(Looper.getMainLooper()).runOneTask(); // product found, billing flow launched
        app.pause().stop().destroy(); // the app ends before the store answers: nothing is consumed
        idle();
        // The purchase stays in the billing client's static list of owned purchases across the
        // restart, so the new client can restore it.
        start();
        ShadowLog.clear();

        AppActivity.queryPurchaseTransactions();
        idle();
        assertBoughtAndConsumed();
    }

    @Test
    public void lostConnectionIsRetriedFiveTimesAtMost() throws Exception {
        start();
        Field field = GooglePayController.class.getDeclaredField("stateListener");
        field.setAccessible(true);
        BillingClientStateListener listener = (BillingClientStateListener) field.get(GooglePayController.getInstance());

        // Six disconnects come with no successful reconnect in between, yet only five retries are
        // logged; idle then lets the posted connection complete.
        for (int i = 0; i < 6; i++) {
            listener.onBillingServiceDisconnected(); // the store drops the connection before it is back
        }
        assertEquals(5, Collections.frequency(logs("GooglePayController"), "重新连接"));
        idle();
        assertTrue(GooglePayController.getInstance().isConnectionEstablished);
    }

    @Test
    public void failedPurchasesAndBuyingWhileNotConnected() {
        start();
        assertEquals(1, connections());

        // retriable: reconnects
        BillingClient.answerNextBillingFlow(BillingResponseCode.ERROR, Purchase.PurchaseState.UNSPECIFIED_STATE);
        AppActivity.googlePay("gem_pack");
        idle();
        // ERROR is code 6, and it is reported to the script as the controller reconnects.
        assertEquals("GlobalInterface.buyFailed('gem_pack', '6', '')", scripts().get(0));
        assertEquals(2, connections());

        // Code 5 is passed as a number because BillingResponseCode here defines no constant for
        // it.
        BillingClient.answerNextBillingFlow(5, 0); // DEVELOPER_ERROR: not retried
        AppActivity.googlePay("gem_pack");
        idle();
        assertEquals("GlobalInterface.buyFailed('gem_pack', '5', '')", scripts().get(1));
        assertEquals(2, connections());

        // not connected: reconnects and launches nothing
        GooglePayController.getInstance().endClient();
        AppActivity.googlePay("gem_pack");
        idle();
        assertEquals(2, scripts().size());
        assertEquals(3, connections());
    }
}
