// Stand-in for SafeDK's BrandSafetyUtils (AppLovin's ad monitoring, not served here): logs each
// activity start it is asked to check for an ad click.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {

    public static final String TAG = "BrandSafetyUtils";

    public static void detectAdClick(Intent intent, String packageName) {
        Log.d(TAG, "detectAdClick " + packageName + " " + intent);
    }
}
