/*
 * Drives the ad flow under Robolectric. Each test starts AppActivity, sends commands through
 * MaxController.adListenerByTs as the script would, runs the main looper, and then checks the
 * scripts logged for the game or the Firebase events. Failure paths are reached by calling the
 * rewarded ad's listener methods directly, and some tests change MaxController's fields before
 * start.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdsTest extends AppTestCase {

    /**
     * Collects each MaxAdView that is a direct child of the activity's content frame, where
     * BannerAd adds its banner; nested views are not searched.
     */
    static List<MaxAdView> banners(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<MaxAdView> banners = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) banners.add((MaxAdView) content.getChildAt(i));
        }
        return banners;
    }

    @Test
    public void bannerIsShownThenHidden() {
        start();
        MaxAdView banner = banners(activity).get(0);
        assertEquals(View.GONE, banner.getVisibility());

        MaxController.adListenerByTs("BANNER_AD_SHOW");
        // The looper must run here because show and hide only post the visibility change to the UI
        // thread.
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());

        MaxController.adListenerByTs("BANNER_AD_HIDE");
        idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void readyRewardedVideoPlaysAndGrantsReward() {
        start();
        MaxController.adListenerByTs("REWARD_AD_SHOW");
        idle();
        // A ready rewarded ad runs its whole cycle within one idle: displayed, reward granted,
        // then hidden, in that order.
        assertEquals(Arrays.asList("GlobalApi.videoAdDisplayed();", "GlobalApi.grantReward(true);",
                "GlobalApi.videoAdHidden();"), scripts());
    }

    @Test
    public void readyInterstitialIsShown() {
        start();
        MaxController.adListenerByTs("INTERSTITIAL_AD_SHOW");
        idle();
        assertEquals(Arrays.asList("GlobalApi.interstitialAdShowed();"), scripts());
    }

    @Test
    public void adRevenueIsReportedToFirebase() {
        start();
        MaxController.adListenerByTs("INTERSTITIAL_AD_SHOW");
        idle();
        List<String> events = logs("FirebaseAnalytics");
        assertEquals(2, events.size());
        // The prefix pins the format, network, source, unit and currency; the revenue amount after
        // value= is left unchecked.
        assertTrue(events.get(0), events.get(0).startsWith("ad_impression {ad_format=INTER, ad_platform=appLovin, "
                + "ad_source=AppLovin, ad_unit_name=YOUR_INTERSTITIAL_AD_UNIT_ID, currency=USD, value="));
        // The revenue event must carry exactly the impression's parameters; only the event name
        // differs.
        assertEquals(events.get(0).replace("ad_impression", "ad_revenue"), events.get(1));
    }

    @Test
    public void rewardedVideoFailuresReachTheScript() {
        start();
        RewardedAd rewarded = MaxController.getInstance()._rewardAd;
        MaxAd ad = new MaxAd("YOUR_REWARDED_AD_UNIT_ID", MaxAdFormat.REWARDED);

        // closed before the end: no reward
        rewarded.onAdHidden(ad);
        idle();
        assertEquals(Arrays.asList("GlobalApi.grantReward(false);", "GlobalApi.videoAdHidden();"), scripts());

        // asked for again while the first one plays: not ready
        MaxController.adListenerByTs("REWARD_AD_SHOW");
        MaxController.adListenerByTs("REWARD_AD_SHOW");
        idle();
        // Index 2 means the not-ready answer must come right after the two scripts logged by the
        // hide above.
        assertEquals("GlobalApi.videoAdNotReady();", scripts().get(2));

        rewarded.onAdDisplayFailed(ad, new MaxError(-23, "display failed"));
        idle();
        assertTrue(scripts().contains("GlobalApi.videoAdDisplayFailed();"));
    }

    @Test
    public void loadFailureReachesTheScriptOnlyAfterItsFirstCall() {
        // With globalApiIsInit cleared before start, the first load failure stays unreported. Any
        // later adListenerByTs call, here a banner hide, lets the next failure through.
        MaxController.globalApiIsInit = false;
        start();
        RewardedAd rewarded = MaxController.getInstance()._rewardAd;

        rewarded.onAdLoadFailed("YOUR_REWARDED_AD_UNIT_ID", new MaxError(204, "no fill"));
        idle();
        assertFalse(scripts().contains("GlobalApi.videoAdLoadFailed();"));

        MaxController.adListenerByTs("BANNER_AD_HIDE");
        rewarded.onAdLoadFailed("YOUR_REWARDED_AD_UNIT_ID", new MaxError(204, "no fill"));
        idle();
        assertTrue(scripts().contains("GlobalApi.videoAdLoadFailed();"));
    }

    @Test
    public void rewardedVideoAskedForBeforeMaxIsUpIsReported() {
        // With _rewardAd cleared and the activity only created, the request comes before any idle
        // and finds no rewarded ad, so the script gets a shipinReport message instead.
        MaxController.getInstance()._rewardAd = null;
        Robolectric.buildActivity(AppActivity.class).create();
        MaxController.adListenerByTs("REWARD_AD_SHOW");
        idle();
        assertTrue(scripts().get(0), scripts().get(0).startsWith("GlobalInterface.shipinReport('MaxController._rewardAd 为 null"));
    }
}
