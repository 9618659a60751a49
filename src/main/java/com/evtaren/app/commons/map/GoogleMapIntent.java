package com.evtaren.app.commons.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Geo intents, which map apps handle.
 */
public class GoogleMapIntent {
    
    /**
     * @return true when some installed app handles a geo: intent. From Android 11 on, the manifest
     * must declare the geo intent in its queries for other apps to be visible here.
     */
    public static boolean supportMapIntent(Context context) {
        // The coordinates do not matter. The check only asks whether some activity handles the geo
        // scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
        // resolveActivity returns null when no activity matches the intent.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
