// Stands in for Firebase Analytics' FirebaseAnalytics: one per app; logEvent writes the event's
// name and its parameters, keys sorted, to the log under the tag "FirebaseAnalytics", e.g.
// "ad_revenue {ad_format=INTER, ad_unit_name=..., value=0.005}".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    // Bundle.get is the one getter that takes a value of any type.
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        // Only logs here; Firebase queues the event and uploads it.
        Map<String, Object> sorted = new TreeMap<String, Object>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        Log.d(TAG, name + " " + sorted);
    }
}
