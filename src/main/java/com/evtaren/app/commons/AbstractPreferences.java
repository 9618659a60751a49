package com.evtaren.app.commons;

import android.content.Context;

/**
 * Base of an app's preferences; subclasses keep the preference keys and their accessors.
 */
public abstract class AbstractPreferences {
    
    /**
     * Held for this object's whole life, so a context passed here, such as an activity, stays
     * referenced as long as the preferences do.
     */
    public final Context context;
    
    public AbstractPreferences(Context context) {
        this.context = context;
    }
}
