// Stand-in for SafeDK's Logger (AppLovin's ad monitoring, not served here): logs what it is handed.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
