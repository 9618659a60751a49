/*
 * Snackbar contract that AbstractMapActivity2 implements for callers that only need to show
 * messages.
 */
package com.evtaren.app.map;

import com.google.android.material.snackbar.Snackbar;

public interface IMapActivity {
    Snackbar showSnackbar(String message);
}
