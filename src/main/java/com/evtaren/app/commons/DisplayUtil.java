package com.evtaren.app.commons;

import android.content.res.Resources;

/**
 * Unit conversions for the device's display.
 */
public class DisplayUtil {
    
    /**
     * Uses the system display density, so no context is needed. For example 24dp is 72px at
     * density 3.
     */
    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 1dp at density 1.5 gives 2px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
