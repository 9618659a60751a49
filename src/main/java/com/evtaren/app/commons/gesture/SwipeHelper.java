package com.evtaren.app.commons.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns flings on a view into {@link SwipeListener} calls. The view passes every touch event to
 * {@link #onMotionEvent(MotionEvent)}, for example from its dispatchTouchEvent.
 */
public class SwipeHelper extends GestureDetector.SimpleOnGestureListener {
    
    public final View view;
    public final SwipeListener listener;
    public final GestureDetector gestureDetector;
    /**
     * A fling shorter than the touch slop is not a swipe.
     */
    public final int minDistance;
    
    public SwipeHelper(Context context, View view, SwipeListener listener) {
        this.view = view;
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, this);
        // A distance in pixels scaled to the display, like the event coordinates it is compared
        // with.
        this.minDistance = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    /**
     * @return true when the event belongs to a gesture the helper follows, which is every gesture,
     * since onDown claims each one.
     */
    public boolean onMotionEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
    
    /**
     * Claims the gesture, so the rest of its events arrive and a fling can be seen.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
    
    /**
     * The longer axis of the movement decides the direction.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Equal horizontal and vertical distances count as a vertical swipe.
        if (Math.abs(dx) > Math.abs(dy)) {
            // Returning false leaves the fling unconsumed and calls no listener.
            if (Math.abs(dx) < minDistance) {
                return false;
            }
            // Screen x grows to the right, so a positive dx is a move to the right.
            if (dx > 0) {
                listener.onLeftToRight();
            } else {
                listener.onRightToLeft();
            }
        } else {
            if (Math.abs(dy) < minDistance) {
                return false;
            }
            // Screen y grows downwards, so a positive dy is a move down.
            if (dy > 0) {
                listener.onUpToDown();
            } else {
                listener.onDownToUp();
            }
        }
        return true;
    }
}
