package com.evtaren.app.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import androidx.annotation.IdRes;

/**
 * View lookups, main-thread posting and the intents that leave the app.
 */
public class AppHelper {
    
    /**
     * The maker's apps on the Play Store.
     */
    public static final String MY_APPS_URL = "https://play.google.com/store/search?q=com.evtaren.app&c=apps";
    
    /**
     * Where the privacy statement is published.
     */
    public static final String PRIVACY_STATEMENT_URL = "https://www.example.com/privacy";
    
    /**
     * The view type is inferred from the assignment, so call sites need no cast. A wrong type
     * throws ClassCastException at the call site.
     */
    public static <T extends View> T findById(Activity activity, @IdRes int id) {
        // Null when no view in the activity has this id.
        return activity.findViewById(id);
    }
    
    public static <T extends View> T findById(View view, @IdRes int id) {
        // Searches the view itself and its descendants only.
        return view.findViewById(id);
    }
    
    /**
     * Always posts, even from the main thread, so the task runs after the current message.
     */
    public static void runOnMainThread(Context context, Runnable run) {
        // A new Handler on each call. Only the looper is taken from the context, so any context
        // works.
        new Handler(context.getMainLooper()).post(run);
    }
    
    public static void runOnMainThreadDelayed(Context context, long delayMillis, Runnable run) {
        // The delay counts on the uptime clock, so it does not advance while the device sleeps.
        new Handler(context.getMainLooper()).postDelayed(run, delayMillis);
    }
    
    public static void startActivity(Context context, Class<? extends Activity> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
    
    /**
     * Opens the url in whatever app handles it, normally the browser.
     */
    public static void gotoWebsite(Context context, String url) {
        // Throws ActivityNotFoundException when no installed app handles the url.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    
    public static void gotoMyApps(Context context) {
        gotoWebsite(context, MY_APPS_URL);
    }
    
    public static void showPrivacyStatement(Context context) {
        gotoWebsite(context, PRIVACY_STATEMENT_URL);
    }
    
    /**
     * The file name behind PreferenceManager.getDefaultSharedPreferences, as a backup helper needs
     * it.
     */
    public static String getDefaultSharedPreferencesName(Context context) {
        // For the package "org.sample" this gives "org.sample_preferences".
        return context.getPackageName() + "_preferences";
    }
}
