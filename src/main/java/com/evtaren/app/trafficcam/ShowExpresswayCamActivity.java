/*
 * Shows the cameras along one expressway in a BulkCamView with single, list and grid modes, a
 * title, a refresh wheel and a banner ad. The expressway name and camera list come from intent
 * extras, and the activity finishes at once if the extras or the list are missing. The layout mode
 * is read from and written to the same preference the favourites screen uses, so a choice made on
 * one screen shows on the other.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;

import java.util.ArrayList;

public class ShowExpresswayCamActivity extends AppCompatActivity {

    public static final String TAG = "ShowExpresswayCamActivity";

    /**
     * Key for the ArrayList of Camera parcelables to display; PARAM_EXPRESSWAY carries the name
     * shown as the title.
     */
    public static final String PARAM_CAMS = "i_cams";
    public static final String PARAM_EXPRESSWAY = "i_exp";
    private CamViewMode viewMode;
    private BulkCamView bulkCamView;
    private ImageView singleButton, listButton, gridButton;
    private ArrayList<Camera> cameras;

    private void onBackClicked(View v){
        finish();
    }

    private static void stopRefreshing(RefreshProgressWheel wheel){
        wheel.setRefreshing(false);
    }

    /**
     * The wheel spins for a fixed 300 ms after bulkCamView.refresh() is called, whether or not the
     * refresh has finished.
     */
    private void onRefreshClicked(RefreshProgressWheel wheel, View v){
        wheel.setRefreshing(true);
        bulkCamView.refresh();
        AppHelper.runOnMainThreadDelayed(this, 300, () -> stopRefreshing(wheel));
    }

    /**
     * Hands the cameras to bulkCamView with a click handler, then restores the saved mode without
     * animation. It must run after the mode buttons are bound, because setViewMode tints them.
     */
    private void populateCams(){
        bulkCamView.setData(cameras).setItemClickListener( camera -> {
            onCameraClicked(camera);
        });

        final CamViewMode mode = TrafficCamPreferences.get().getFavCamMode();
        setViewMode(mode, false);
    }

    private void initAds(){
        BannerAdsContainer container = AppHelper.findById(this, R.id.ads_container);
        try {
            AdsHelper.loadSmartBannerInContainer(this, container, "ca-app-pub-0000000000000000/0000000000");
        } catch (Throwable t){
            Log.e(TAG, "error: ", t);
        }
    }

    private void onSingleClicked(View v){
        setViewMode(CamViewMode.SINGLE, true);
    }

    private void onListClicked(View v){
        setViewMode(CamViewMode.LIST, true);
    }

    private void onGridClicked(View v){
        setViewMode(CamViewMode.GRID, true);
    }

    /**
     * Only grid mode opens a full camera screen; taps in single and list mode are ignored.
     */
    private void onCameraClicked(Camera camera){
        if (viewMode != CamViewMode.GRID) return;

        Intent intent = new Intent(this, ShowCameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShowCameraActivity.PARAM_CAM, camera);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Greys all three buttons, tints the active one with the primary colour, saves the mode and
     * applies it to bulkCamView; any mode other than GRID, LIST or SINGLE throws.
     */
    private void setViewMode(CamViewMode mode, boolean animate){
        this.viewMode = mode;
        TrafficCamPreferences.get().setFavCamMode(mode);
        final ImageView[] icons = new ImageView[]{singleButton,  listButton,  gridButton};
        tintModeIcons(icons, false);
        switch (mode){
            case GRID:
                tintModeIcons(new ImageView[]{gridButton}, true);
                break;
            case LIST:
                tintModeIcons(new ImageView[]{listButton}, true);
                break;
            case SINGLE:
                tintModeIcons(new ImageView[]{singleButton}, true);
                break;
            default:
                throw new RuntimeException("unsupported mode: " + mode);
        }
        bulkCamView.setMode(mode, animate);
    }

    private void tintModeIcons(ImageView[] icons, boolean tint){
        for (ImageView icon: icons){
            if (tint){
                CompatHelper.setTint(icon.getDrawable(), CompatHelper.getColor(this, R.color.primary));
            } else {
                CompatHelper.setTint(icon.getDrawable(), CompatHelper.getColor(this, R.color.grey));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_expressway_cam_activity);
        Bundle extras = getIntent().getExtras();
        // Without extras or a camera list there is nothing to show, so the activity closes before
        // any views are bound.
        if (extras == null){
            finish();
            return;
        }
        // May be null, which leaves the title empty; only the camera list is required.
        String expressway = extras.getString(PARAM_EXPRESSWAY);
        cameras = extras.getParcelableArrayList(PARAM_CAMS);
        if (cameras == null){
            finish();
            return;
        }
        TextView labelText = findViewById(R.id.label);
        labelText.setText(expressway);
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        bulkCamView = findViewById(R.id.bulk_cam_view);

        singleButton = findViewById(R.id.single);
        singleButton.setOnClickListener(this::onSingleClicked);
        listButton = findViewById(R.id.list);
        listButton.setOnClickListener(this::onListClicked);
        gridButton = findViewById(R.id.grid);
        gridButton.setOnClickListener(this::onGridClicked);
        final RefreshProgressWheel wheel = findViewById(R.id.refresh);
        wheel.setOnClickListener(v -> onRefreshClicked(wheel, v));
        // Called after the three mode buttons are assigned, because setViewMode tints them through
        // these fields.
        populateCams();
        initAds();
    }


}
