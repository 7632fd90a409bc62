/*
 * Singleton that starts the AppLovin MAX SDK and routes ad requests from the game's JavaScript to
 * the banner, rewarded and interstitial ad objects. init must be called first. It stores the
 * activity and starts SDK initialization, and the three ad objects are created and loaded only
 * when the SDK reports that it is ready. Until then the show and hide methods find null fields and
 * do nothing, except rewardAdShow, which sends a diagnostic report to JS.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class MaxController {

    private static final String TAG = "MaxController";

   /**
    * Set by the first request from JS; RewardedAd checks it before passing load failures on to
    * GlobalApi.
    */
   static public boolean globalApiIsInit = false;

    private static MaxController mInstance;
    private static AppActivity _activity;

    BannerAd _bannerAd = null;
    RewardedAd _rewardAd = null;
    InterstitialAd _interstitialAd = null;

    /**
     * Construction time, used only to report how long after startup a rewarded request arrived
     * before the ad object existed.
     */
    long _startTime = System.currentTimeMillis();
    boolean _isInit = false;

    private MaxController() {
    }

    /**
     * Entry point called from JavaScript with an action string. It does nothing until init has
     * stored an activity, and an unknown string falls through the switch with no effect.
     */
    public static void adListenerByTs(String adtype){

        if ( _activity == null )
        {
            return;
        }

        globalApiIsInit = true;

        switch (adtype) {
            case "BANNER_AD_SHOW":
                mInstance.bannerAdShow();
                break;
            case "BANNER_AD_HIDE":
                mInstance.bannerAdHide();
                break;
            case "REWARD_AD_SHOW":
                mInstance.rewardAdShow();
                break;
            case "INTERSTITIAL_AD_SHOW":
                mInstance.interstitialAdShow();
                break;
        }
    }

    public static MaxController getInstance() {
        if (mInstance == null) mInstance = new MaxController();
        return mInstance;
    }

    public void bannerAdHide()
    {
        if (_bannerAd != null)
        {
            _bannerAd.bannerAdHide();
        }
    }

    public void bannerAdShow()
    {
        if (_bannerAd != null)
        {
            _bannerAd.bannerAdShow();
        }
    }

    public void init(AppActivity activity)
    {
        _activity = activity;
        // max
        AppLovinSdk.getInstance( _activity ).setMediationProvider( "max" );

        AppLovinSdk.initializeSdk( _activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.d(TAG, "max初始化完成");
                // The ad objects exist only after this callback, so requests that arrive earlier
                // hit the null checks below.
                _isInit = true;
                _bannerAd = new BannerAd();
                _rewardAd = new RewardedAd();
                _interstitialAd = new InterstitialAd();

                _bannerAd.createBannerAd(_activity);
                _rewardAd.createRewardedAd(_activity);
                _interstitialAd.createInterstitialAd(_activity);
            }
        });
    }

    public void interstitialAdShow()
    {
        if (_interstitialAd != null)
        {
            _interstitialAd.interstitialAdShow();
        }
    }

    public void rewardAdShow()
    {
        if (_rewardAd != null)
        {
            _rewardAd.rewardAdShow();
        }
        else
        {
            JSPluginUtil.runOnGLThread(new Runnable() {
                public void run() {
                    // The report gives the milliseconds since construction, the init flag and the
                    // string forms of the other two ad objects, to show why the rewarded ad is
                    // missing.
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("GlobalInterface.shipinReport('%s')", "MaxController._rewardAd 为 null, 启动间隔=" + (System.currentTimeMillis() - _startTime) + " _isInit=" + _isInit + " _bannerAd=" + _bannerAd + " _interstitialAd=" + _interstitialAd));
                }
            });
        }
    }
}
