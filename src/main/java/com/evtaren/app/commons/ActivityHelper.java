package com.evtaren.app.commons;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Starting activities for a result through the Activity Result API.
 */
public class ActivityHelper {
    
    /**
     * Registers the callback with the fragment. Registration must happen before the fragment is
     * created, so call this from a field initialiser or the constructor; launch the returned
     * launcher with the intent to start.
     */
    public static ActivityResultLauncher<Intent> startActivityForResult(Fragment fragment,
            ActivityResultCallback<ActivityResult> callback) {
        // Each call makes a new registration, and each launcher delivers only to its own callback.
        // Registering after the fragment is created throws IllegalStateException.
        return fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }
}
