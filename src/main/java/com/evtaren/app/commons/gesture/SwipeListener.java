package com.evtaren.app.commons.gesture;

/**
 * Receives swipes, named by the direction the finger moved.
 */
public interface SwipeListener {
    
    /**
     * The finger moved up the screen, so y decreased.
     */
    void onDownToUp();
    
    void onLeftToRight();
    
    void onRightToLeft();
    
    void onUpToDown();
}
