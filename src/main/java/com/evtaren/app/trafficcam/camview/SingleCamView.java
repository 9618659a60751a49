/*
 * Shows one camera at a time from a list, keeping the current position in index and loading that
 * camera into a CamImageView2 on refresh. Swiping left to right steps back and right to left steps
 * forward. Swiping top to bottom reloads the current camera, and bottom to top does nothing.
 * setCameras replaces the list, resets to the first camera and loads it, whereas setData only
 * stores the list.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.view.CamImageView2;

import java.util.ArrayList;

public class SingleCamView extends FrameLayout implements Refreshable {

    public CamImageView2 camImageView;
    public ArrayList<Camera> cameras;
    /**
     * showNext and showPrevious keep index between 0 and size minus 1. setData leaves index
     * unchanged, so index must still be below the new list's size before the next refresh.
     */
    public int index;

    public SingleCamView(Context context) {
        super(context);
        setupViews();
    }

    public SingleCamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public SingleCamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SingleCamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    /**
     * In the layout editor preview this returns early, which leaves camImageView null.
     */
    private void setupViews() {
        if (isInEditMode())
            return;
        View root = LayoutInflater.from(getContext()).inflate(R.layout.single_cam_view, this, true);
        camImageView = AppHelper.findById(root, R.id.cam_image_view);
        camImageView.registerUnderlyingSwipeListener(new SwipeListener() {
            @Override
            public void onDownToUp() {

            }

            @Override
            public void onLeftToRight() {
                swipePrevious(SingleCamView.this);
            }

            @Override
            public void onRightToLeft() {
                swipeNext(SingleCamView.this);
            }

            @Override
            public void onUpToDown() {
                SingleCamView.this.refresh();
            }
        });
    }

    public SingleCamView setData(ArrayList<Camera> cameras) {
        this.cameras = cameras;
        return this;
    }

    public final void showNext() {
        // There is no wraparound. With 3 cameras at index 2, the check 2 < 2 fails, so the view
        // stays on the last camera.
        if (this.cameras != null && this.cameras.size() > 0 && index < this.cameras.size() - 1) {
            index++;
            refresh();
        }
    }

    public static void swipeNext(SingleCamView singleCamView) {
        singleCamView.showNext();
    }

    public final void showPrevious() {
        // At index 0 nothing happens, so the first camera is the lower stop.
        if (this.cameras != null && this.cameras.size() > 0 && index > 0) {
            index--;
            refresh();
        }
    }

    public static void swipePrevious(SingleCamView singleCamView) {
        singleCamView.showPrevious();
    }

    @Override
    public void refresh() {
        // A null or empty list returns without touching the image view, which keeps showing
        // whatever it last loaded.
        if (cameras == null || cameras.size() == 0)
            return;
        camImageView.loadCamera(cameras.get(index));
    }

    public void setCameras(ArrayList<Camera> cameras) {
        this.cameras = cameras;
        index = 0;
        refresh();
    }
}
