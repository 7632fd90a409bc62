/*
 * Wraps one AppLovin MAX banner view: createBannerAd builds and loads it, and the show and hide
 * methods only toggle its visibility on the UI thread. Every listener callback is empty, so load
 * failures and display events are not passed on to anything.
 */
package org.cocos2dx.javascript;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class BannerAd implements MaxAdViewAdListener {

    private MaxAdView adView = null;

    /**
     * Called only after the MAX SDK reports initialization; the banner sits hidden at the bottom
     * of the activity's content until script shows it.
     */
    void createBannerAd(AppActivity activity)
    {
        // applovin横幅广告
        adView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", activity);
        adView.setListener(this);
        adView.setVisibility(View.GONE);
        // Gravity.BOTTOM in these FrameLayout params pins the full-width banner to the bottom
        // edge, drawn over the views already in the content.
        activity.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adView.loadAd();
    }

    public void bannerAdShow()
    {
        // Android views may only change on the UI thread, so the change is posted there. A call
        // made before createBannerAd would find adView null.
        JSPluginUtil.runOnUiThread(new Runnable() {
            public void run() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void bannerAdHide()
    {
        JSPluginUtil.runOnUiThread(new Runnable() {
            public void run() {
                adView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
