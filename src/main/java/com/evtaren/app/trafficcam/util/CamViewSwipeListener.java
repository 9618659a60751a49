/*
 * Reacts to each of the four swipe directions by showing a short toast that names the direction,
 * built from the context given at construction.
 */
package com.evtaren.app.trafficcam.util;

import android.content.Context;
import android.widget.Toast;

import com.evtaren.app.commons.gesture.SwipeListener;

public class CamViewSwipeListener implements SwipeListener {
    /**
     * Needed to build each toast, so it is held for the listener's whole lifetime.
     */
    public final Context context;

    public CamViewSwipeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownToUp() {
        Toast.makeText(context, "onDownToUp", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLeftToRight() {
        Toast.makeText(context, "onLeftToRight", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRightToLeft() {
        Toast.makeText(context, "onRightToLeft", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpToDown() {
        Toast.makeText(context, "onUpToDown", Toast.LENGTH_SHORT).show();
    }
}
