// Stands in for AppLovin MAX's MaxAd: an ad served for one ad unit, from the "AppLovin" network,
// earning a small fixed revenue (USD) per impression that depends on its format.
package com.applovin.mediation;

public class MaxAd {

    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    /**
     * Fixed per format here; MAX reports each impression's actual revenue.
     */
    public double getRevenue() {
        if (format == MaxAdFormat.BANNER) return 0.0005;
        if (format == MaxAdFormat.INTERSTITIAL) return 0.005;
        return 0.01;
    }

    // Has no single quote, as the project puts it into single-quoted script strings.
    @Override
    public String toString() {
        return ("MaxAd{format=" + format + ", adUnitId=" + adUnitId + ", network=" + getNetworkName()
                + ", revenue=" + getRevenue() + "}").replace("'", "");
    }
}
