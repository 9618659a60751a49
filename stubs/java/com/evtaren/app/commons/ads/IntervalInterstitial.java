// Stand-in for the maker's ads library (ad services): an interstitial that is never shown.
package com.evtaren.app.commons.ads;

import android.app.Activity;

import com.evtaren.app.commons.AbstractPreferences;

public class IntervalInterstitial {

    public IntervalInterstitial(Activity activity, AbstractPreferences pref, boolean enabled, String adUnitId) {
    }
}
