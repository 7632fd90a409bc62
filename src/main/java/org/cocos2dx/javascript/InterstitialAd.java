/*
 * Wraps one AppLovin MAX interstitial ad for the Cocos game. createInterstitialAd builds the ad
 * and starts loading it, interstitialAdShow handles show requests passed in by the controller, and
 * the listener callbacks keep an ad loaded and report revenue to Firebase Analytics. Showing runs
 * on the UI thread, while calls back into JavaScript go through the GL thread. Two counters space
 * out reloads: one after load failures and one after show requests that found no ready ad, and
 * both return to zero once an ad loads. createInterstitialAd must run before any other method,
 * because the others use interstitialAd without a null check.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InterstitialAd implements MaxAdListener, MaxAdRevenueListener {

    private static final String LOG_TAG = "InterstitialAd";

    /**
     * Static, so it holds the activity from the most recent createInterstitialAd call, shared by
     * every instance.
     */
    private static AppActivity _activity;

    private MaxInterstitialAd interstitialAd = null;
    private static FirebaseAnalytics _mFirebaseAnalytics;

    /**
     * Counts consecutive load failures and sets the reload delay in onAdLoadFailed; onAdLoaded
     * resets it.
     */
    private int retryAttempt = 0;
    /**
     * Counts show requests that found no ready ad and sets the reload delay in interstitialAdShow;
     * onAdLoaded resets it.
     */
    private int showRetryAttempt = 0;

    void createInterstitialAd(AppActivity activity)
    {
        _activity = activity;

        // firebase
        _mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);

        // applovin插屏广告
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", _activity);
        interstitialAd.setExtraParameter("container_view_ads","true");
        // Registering for both event types is needed, because the reload callbacks and the
        // Firebase logging below depend on them.
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);
        // Starts the first load; later loads come only from the callbacks and from
        // interstitialAdShow.
        interstitialAd.loadAd();
    }

    public void interstitialAdShow()
    {
        JSPluginUtil.runOnUiThread(new Runnable() {
            public void run() {
                if (interstitialAd.isReady())
                {
                    interstitialAd.showAd();

                    // JS is told the ad was shown as soon as showAd is called, not when the SDK
                    // later reports the display.
                    JSPluginUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("GlobalApi.interstitialAdShowed();");
                        }
                    });
                }
                else
                {
                    // The delay grows by one second per unready request and stops at 3 s: the
                    // first miss waits 0 ms, the second 1000 ms, the third 2000 ms, and every
                    // later one 3000 ms.
                    long delayMillis = TimeUnit.SECONDS.toMillis(Math.min(3, showRetryAttempt));
                    // new Handler() binds to the looper of the thread it is created on, here the
                    // UI thread, so the reload also runs there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.loadAd();
                        }
                    }, delayMillis);
                    showRetryAttempt++;
                }
            }
        });
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Reloads at once so that a later show request can find a ready ad.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // After the user closes the ad, the next one starts loading immediately.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // The counter is raised before use, so the first failure waits 1 s, the second 2 s, and
        // from the fourth failure on the wait stays at 4 s.
        retryAttempt++;
        long delayMillis = TimeUnit.SECONDS.toMillis(Math.min(4, retryAttempt));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                interstitialAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Both counters restart, so later failures begin again from the shortest delay.
        retryAttempt = 0;
        showRetryAttempt = 0;
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {

        // Returns without logging while no Firebase instance has been obtained.
        if (_mFirebaseAnalytics == null) return;

        double revenue = maxAd.getRevenue();
        Bundle params = new Bundle();
        params.putString("ad_platform", "appLovin");
        params.putString("ad_source", maxAd.getNetworkName());
        params.putString("ad_format", maxAd.getFormat().getDisplayName());
        params.putString("ad_unit_name", maxAd.getAdUnitId());
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        // The same bundle is logged under two event names; its value is the revenue the SDK
        // reports, tagged as USD.
        _mFirebaseAnalytics.logEvent("ad_impression", params);
        _mFirebaseAnalytics.logEvent("ad_revenue", params);
    }
}
