// Stand-in for Firebase Analytics (an analytics service): logs each event with android.util.Log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String GROUP_ID = "group_id";
        public static final String LOCATION = "location";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Nothing is sent anywhere, unlike the real one, which uploads the events.
        Log.i(TAG, "logEvent " + name + " " + params);
    }
}
