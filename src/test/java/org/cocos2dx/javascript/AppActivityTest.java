/*
 * Checks that one start of AppActivity sets up every service: the Cocos context, MAX
 * initialization with one banner and new rewarded and interstitial ads, a connected billing
 * client, and the activity handed to the Umeng and Google controllers.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;

public class AppActivityTest extends AppTestCase {

    @Test
    public void startCreatesAndJoinsEveryController() {
        MaxController max = MaxController.getInstance();
        // Kept from before start so that assertNotSame can prove start made new ad objects rather
        // than keeping ones left by an earlier test.
        RewardedAd rewardedBefore = max._rewardAd;
        InterstitialAd interstitialBefore = max._interstitialAd;

        start();

        assertSame(activity, Cocos2dxActivity.getContext());
        assertTrue(max._isInit);
        assertEquals(1, AdsTest.banners(activity).size());
        assertNotNull(max._rewardAd);
        assertNotSame(rewardedBefore, max._rewardAd);
        assertNotNull(max._interstitialAd);
        assertNotSame(interstitialBefore, max._interstitialAd);
        assertTrue(GooglePayController.getInstance().isConnectionEstablished);
        assertSame(activity, UmengController._activity);
        assertSame(activity, GoogleController._activity);
    }
}
