// Stand-in for the maker's consent helper (Google's User Messaging Platform, an ad service): answers at once that ads may be requested.
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.util.Log;

import com.evtaren.app.commons.functional.Consumer;

public class ConsentHelperUmp {

    public static final String TAG = "ConsentHelperUmp";

    public final Activity activity;
    public final String appName;

    public ConsentHelperUmp(Activity activity, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    /**
     * Calls back at once, on the calling thread, with true.
     */
    public void onCreate(Consumer<Boolean> onConsentResult) {
        onConsentResult.accept(true);
    }

    public boolean canRequestAds() {
        return true;
    }

    /**
     * There is no consent form to show again: logs the request, and consent stays granted.
     */
    public void changeConsent() {
        Log.i(TAG, "changeConsent: consent granted");
    }
}
