/*
 * Wraps the AppLovin MAX rewarded video ad. createRewardedAd obtains the ad and loads it,
 * rewardAdShow shows it when the controller asks, and the listener callbacks tell the game's
 * JavaScript (GlobalApi) about display, failure, close and whether to grant the reward. The reward
 * state lives in two flags that are cleared at each show and set by onUserRewarded and
 * onRewardedVideoCompleted; onAdHidden reads them to choose grantReward(true) or
 * grantReward(false). After a close, a failed display or a failed load, the ad is loaded again,
 * with growing delays for load failures and for show requests that found no ready ad. When isTest
 * is set, most events also send a text report to GlobalInterface.shipinReport.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardedAd implements MaxRewardedAdListener, MaxAdRevenueListener {

    private static final String LOG_TAG = "RewardedAd";

    private static AppActivity _activity;

    /**
     * Obtained through MaxRewardedAd.getInstance rather than constructed. The other methods use it
     * without a check, so createRewardedAd must run first.
     */
    private MaxRewardedAd rewardedAd = null;
    private static FirebaseAnalytics _mFirebaseAnalytics;

    private int retryAttempt = 0;
    private int showRetryAttempt = 0;

    /**
     * Both flags are cleared at the start of every show; if either one is true when the ad closes,
     * the reward is granted.
     */
    public boolean isHaveReward = false;
    public boolean isRewardComplete = false;

    /**
     * Only gates the extra shipinReport diagnostics; nothing in this class changes it, so it stays
     * false unless it is set from outside.
     */
    public boolean isTest = false;

    void createRewardedAd(AppActivity activity)
    {
        _activity = activity;

        // firebase
        _mFirebaseAnalytics = FirebaseAnalytics.getInstance(_activity);

        // applovin
        rewardedAd = MaxRewardedAd.getInstance( "YOUR_REWARDED_AD_UNIT_ID" , _activity );
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener( this );
        rewardedAd.loadAd();
    }

    public void log(String tag, String str)
    {
    }

    public void rewardAdShow()
    {
        JSPluginUtil.runOnUiThread(new Runnable() {
            public void run() {

                // Reset before the readiness check so that a reward from an earlier ad cannot
                // carry over to this one.
                isHaveReward = false;
                isRewardComplete = false;

                if (rewardedAd.isReady())
                {
                    rewardedAd.showAd();

                    if (isTest)
                    {
                        JSPluginUtil.runOnGLThread(new Runnable() {
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","展示视频"));
                            }
                        });
                    }
                }
                else
                {
                    // JS learns at once that the video is not available, while a reload is
                    // scheduled below.
                    JSPluginUtil.runOnGLThread(new Runnable() {
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("GlobalApi.videoAdNotReady();");
                            if (isTest) Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","视频没准备好"));
                        }
                    });

                    // The wait is 0 s on the first unready request, then 1 s, then 2 s, and 3 s
                    // from the fourth on; the count resets when a load succeeds.
                    long delayMillis = TimeUnit.SECONDS.toMillis(Math.min(3, showRetryAttempt));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rewardedAd.loadAd();
                        }
                    }, delayMillis);
                    showRetryAttempt++;
                }
            }
        });
    }

    // MAX Ad Listener  激励视频
    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        log(LOG_TAG, "onAdDisplayed:" + maxAd);
        JSPluginUtil.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("GlobalApi.videoAdDisplayed();");
                if (isTest) Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","视频被打开"));
            }
        });
    }

    // 展示视频失败
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        log(LOG_TAG, "视频展示失败, error:" + maxError);

        // Reloads at once so that a later show can find a ready ad.
        rewardedAd.loadAd();

        JSPluginUtil.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("GlobalApi.videoAdDisplayFailed();");
                if (isTest) Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')", "视频展示失败, maxAd:" + maxAd + ", error:" + maxError));
            }
        });
    }

    // MAX Ad Listener
    @Override
    public void onAdHidden(MaxAd maxAd)
    {
        log(LOG_TAG, "onAdHidden:" + maxAd);

        // Starts the next load before notifying JS, so a new ad is already loading while the game
        // handles the close.
        rewardedAd.loadAd();

        JSPluginUtil.runOnGLThread(new Runnable() {
            public void run() {

                // Either signal counts: onUserRewarded sets isHaveReward and
                // onRewardedVideoCompleted sets isRewardComplete. With neither set, JS is told
                // grantReward(false).
                if ( isHaveReward )
                {
                    Cocos2dxJavascriptJavaBridge.evalString("GlobalApi.grantReward(true);");
                    if (isTest) Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","已经发放奖励1"));
                }
                else if ( isRewardComplete )
                {
                    Cocos2dxJavascriptJavaBridge.evalString("GlobalApi.grantReward(true);");
                    if (isTest) Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","已经发放奖励2"));
                }
                else
                {
                    Cocos2dxJavascriptJavaBridge.evalString("GlobalApi.grantReward(false);");
                    if (isTest) Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","没有观看完全，没发放奖励"));
                }

                // videoAdHidden is sent after grantReward in the same GL-thread runnable, so JS
                // receives the reward decision first.
                Cocos2dxJavascriptJavaBridge.evalString("GlobalApi.videoAdHidden();");
                if (isTest) Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","视频被关闭"));
            }
        });

    }

    // MAX Ad Listener
    @Override
    public void onAdClicked(MaxAd maxAd)
    {
        log(LOG_TAG, "onAdClicked:" + maxAd);
        if (isTest)
        {
            JSPluginUtil.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","视频被点击"));
                }
            });
        }
    }

    // 加载视频失败
    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {
        log(LOG_TAG, "视频加载失败, adUnitId:" + s + ", error:" + maxError);

        // Retry with exponentially higher delays up to a maximum of 16 seconds.
        retryAttempt++;
        // The counter is raised first, so the waits are 2, 4 and 8 s, then 16 s for every later
        // failure, that is 2^min(4, n) seconds.
        long delayMillis = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(4, retryAttempt)));

        // new Handler() binds to the looper of the thread that runs this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);

        JSPluginUtil.runOnGLThread(new Runnable() {
            public void run() {
                // Failures are passed to JS only after JS has made its first request through
                // MaxController.adListenerByTs.
                if ( MaxController.globalApiIsInit )
                {
                    Cocos2dxJavascriptJavaBridge.evalString("GlobalApi.videoAdLoadFailed();");
                }

                if (isTest) Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","视频加载失败, adUnitId:" + s + ", error:" + maxError));
            }
        });
    }

    // 加载视频成功
    @Override
    public void onAdLoaded(MaxAd maxAd)
    {
        log(LOG_TAG, "视频加载成功, 准备展示");
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        retryAttempt = 0;
        // Both counters restart, so later failures begin again from the shortest delay.
        showRetryAttempt = 0;

        if (isTest)
        {
            JSPluginUtil.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","视频加载成功, 准备展示"));
                }
            });
        }
    }

    // MAX Reward Ad Listener
    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward)
    {
        log(LOG_TAG, "onUserRewarded:" + maxAd);
        // Recorded here, but acted on only when the ad closes, in onAdHidden.
        isHaveReward = true;
        if (isTest)
        {
            JSPluginUtil.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","onUserRewarded"));
                }
            });
        }
    }

    // MAX Ad Revenue Listener
    @Override
    public void onAdRevenuePaid(final MaxAd maxAd)
    {
        log(LOG_TAG, "onAdRevenuePaid:" + maxAd);
        if (isTest)
        {
            JSPluginUtil.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')","onAdRevenuePaid, impressionData = " + maxAd));
                }
            });
        }

        // The diagnostics above go out even without Firebase; the analytics logging needs
        // createRewardedAd to have run.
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

    // MAX Reward Ad Listener
    @Override
    public void onRewardedVideoStarted(final MaxAd ad) {
        log(LOG_TAG, "onRewardedVideoStarted:" + ad);
    }

    // MAX Reward Ad Listener
    @Override
    public void onRewardedVideoCompleted(final MaxAd ad) {
        log(LOG_TAG, "onRewardedVideoCompleted:" + ad);
        // Completion alone is enough for onAdHidden to grant the reward, even if onUserRewarded
        // never fired.
        isRewardComplete = true;
    }
}
