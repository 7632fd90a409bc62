// Stands in for AppLovin MAX's MaxAdView: a banner shown as a plain dark grey bar 50dp high.
// loadAd always fills and reports, on the main thread, onAdLoaded, onAdDisplayed and the impression's revenue once.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final int heightPx;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        setBackgroundColor(Color.DKGRAY);
    }

    // A wrap_content height stays at 50dp instead of taking all the room offered.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(heightPx, heightMeasureSpec));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setExtraParameter(String key, String value) {
        // No setting changes how the stand-in serves ads.
    }

    /**
     * Fills once and never fails here; MAX can call onAdLoadFailed and refreshes a banner on its
     * own.
     */
    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
                listener.onAdLoaded(ad);
                listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }
        });
    }
}
