package com.evtaren.app.commons.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the app's toasts.
 */
public class ToastCompat {
    
    public static Toast makeText(Context context, CharSequence text, int duration) {
        // The toast is only built. The caller still calls show(), passing Toast.LENGTH_SHORT or
        // LENGTH_LONG as the duration.
        return Toast.makeText(context, text, duration);
    }
}
