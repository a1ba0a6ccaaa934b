/*
 * Stand-in for the Crashlytics crash-report kit, which is not served here. It has only the members
 * the app calls, and writes what they are given to the Android log instead of sending it.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }
}
