// Stands in for AppLovin MAX's MaxAdViewAdListener: adds a banner's expanding and collapsing
// (the stand-in banner never does either).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
