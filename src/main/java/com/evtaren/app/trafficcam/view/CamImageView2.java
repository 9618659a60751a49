/*
 * Variant of CamImageView that turns off expand and shrink and the floating menu. It sends all
 * four swipe gestures to one registered listener instead of the built-in collapse, refresh and
 * camera-switching behaviour. With no listener registered, swipes do nothing.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.RequiresApi;

import com.evtaren.app.commons.gesture.SwipeListener;

/**
 * CamImageView with underlying swipe listener attached to it.
 */
public class CamImageView2 extends CamImageView {
	public SwipeListener listener;


	public CamImageView2(Context context) {
		super(context);
	}

	public CamImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CamImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public CamImageView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onDownToUp() {
		if (listener != null)
			listener.onDownToUp();
	}

	@Override
	public void onLeftToRight() {
		if (listener != null)
			listener.onLeftToRight();
	}

	@Override
	public void onRightToLeft() {
		if (listener != null)
			listener.onRightToLeft();
	}

	@Override
	public void onUpToDown() {
		if (listener != null)
			listener.onUpToDown();
	}

	@Override
	public boolean expandShrinkSupported() {
		return false;
	}
	/**
	 * The superclass's fabEnabled initializer calls this during construction, so the floating menu
	 * buttons are never looked up or wired.
	 */
	@Override
	public boolean fabSupported() {
		return false;
	}

	public void registerUnderlyingSwipeListener(final SwipeListener swipeListener) {
		// A later registration replaces the earlier listener.
		this.listener = swipeListener;
	}

}
