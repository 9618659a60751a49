/*
 * A compound view that swaps between a spinning progress wheel and a static refresh icon. Every
 * constructor inflates the same layout into this FrameLayout and caches both children, and
 * setRefreshing keeps exactly one of the two visible.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.evtaren.app.trafficcam.R;

import static com.evtaren.app.commons.AppHelper.findById;

public class RefreshProgressWheel extends FrameLayout {

	private ProgressWheel progressWheel;
	private ImageView refreshImage;

	public RefreshProgressWheel(Context context) {
		// The shorter constructors chain down to the three-argument one, so initView runs once per
		// instance.
		this(context, null);
	}

	public RefreshProgressWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshProgressWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public RefreshProgressWheel(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
		super(context, attrs, defStyle, defStyleAttr);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// attachToRoot is true, so the children are added to this layout and the returned view is
		// this layout itself.
		final View view = LayoutInflater.from(context).inflate(R.layout.refresh_progresswheel, this, true);
		progressWheel = findById(view, R.id.progress_wheel);
		refreshImage = findById(view, R.id.refresh_image);
	}

	public void setRefreshing(boolean refreshing) {
		// The hidden child is set to GONE rather than INVISIBLE, so it takes no space and the two
		// children can share one slot.
		if (refreshing) {
			progressWheel.setVisibility(VISIBLE);
			refreshImage.setVisibility(View.GONE);
		} else{
			progressWheel.setVisibility(View.GONE);
			refreshImage.setVisibility(VISIBLE);
		}
	}


}
