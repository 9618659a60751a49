// Stand-in for the maker's ads library (ad services): loads no ads, and the exit path ends the activity.
package com.evtaren.app.commons.ads;

import android.app.Activity;

import com.evtaren.app.commons.AbstractPreferences;

public class AdsHelper {

    public final Activity activity;

    public AdsHelper(Activity activity) {
        this.activity = activity;
    }

    public static void initAppUnit() {
    }

    /**
     * The two flags choose ad kinds in the real library; they are ignored here.
     */
    public static AdsHelper create(Activity activity, AbstractPreferences pref, boolean flag1, boolean flag2,
            ExitDialog exitDialog) {
        return new AdsHelper(activity);
    }

    public static void loadSmartBannerInContainer(Activity activity, BannerAdsContainer container, String adUnitId) {
    }

    public void init2(BannerAdsContainer container, String adUnitId) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * No ad to show first: the activity ends at once.
     */
    public void showAdsBeforeExit() {
        activity.finish();
    }
}
