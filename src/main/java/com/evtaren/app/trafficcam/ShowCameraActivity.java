/*
 * Shows one camera, received as a Camera parcelable extra under PARAM_CAM, in a CamImageView2.
 * onCreate wires the back button, loads the image, and sets up a swipe down to reload it; it also
 * loads a banner ad. refresh, the Refreshable entry point, reloads the image.
 */
package com.evtaren.app.trafficcam;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.gesture.SwipeListener;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.CamImageView2;

public class ShowCameraActivity extends AppCompatActivity implements Refreshable {

    public static final String PARAM_CAM = "i_cam";
    public static final String TAG = "ShowCameraActivity";

    /**
     * Stays null when the intent has no camera; onCreate then returns before any views are bound.
     */
    protected Camera camera;
    protected CamImageView2 camView;

    private void onBackClicked(View v){
        finish();
    }

    private void initAds(){
        BannerAdsContainer container = AppHelper.findById(this, R.id.ads_container);
        // Any failure while loading the ad is logged and swallowed, so the camera screen still
        // opens.
        try {
            AdsHelper.loadSmartBannerInContainer(this, container, "ca-app-pub-0000000000000000/0000000000");
        } catch (Throwable t){
            Log.e(TAG, "error: ", t);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with it.
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_camera_activity);
        camera = getIntent().getParcelableExtra(PARAM_CAM);

        // Without a camera the layout stays shown but unbound, and camView remains null; refresh
        // depends on camView being set below.
        if (camera == null){
            return;
        }

        ImageView backView = AppHelper.findById(this, R.id.back);
        backView.setOnClickListener(this::onBackClicked);

        camView = AppHelper.findById(this, R.id.cam_image_view);
        camView.registerUnderlyingSwipeListener(new SwipeListener() {
            @Override
            public void onLeftToRight() {

            }

            @Override
            public void onRightToLeft() {

            }

            @Override
            public void onDownToUp() {

            }

            // A swipe from top to bottom reloads the image; the other three directions do nothing.
            @Override
            public void onUpToDown() {
                refresh();
            }
        });

        refresh();

        initAds();
    }

    @Override
    public void refresh() {
        camView.loadCamera(camera);
    }
}
