// Stands in for the shared part of AppLovin MAX's full-screen ads (interstitial and rewarded):
// loadAd always fills, isReady tells whether an ad is loaded, and showAd plays a ready ad to its
// end and uses it up. Every callback is posted on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public abstract class MaxFullscreenAd {

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd readyAd;

    MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        // No setting changes how the stand-in serves ads.
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                readyAd = new MaxAd(adUnitId, format);
                listener.onAdLoaded(readyAd);
            }
        });
    }

    /**
     * Nothing appears on screen; MAX hides the ad only when the user closes it.
     */
    public void showAd() {
        final MaxAd ad = readyAd;
        readyAd = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                play(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    /** What happens between display and hiding; nothing to report for an interstitial. */
    void play(MaxAd ad) {
    }
}
