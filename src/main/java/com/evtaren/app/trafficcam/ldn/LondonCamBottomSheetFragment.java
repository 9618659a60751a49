package com.evtaren.app.trafficcam.ldn;

import android.view.View;
import android.widget.Button;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;
import com.evtaren.app.trafficcam.ldn.incident.LondonTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.view.BottomSheetButton;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;

import org.greenrobot.eventbus.EventBus;

public class LondonCamBottomSheetFragment extends TrafficCamBottomSheetFragment {

    /**
     * Opens the incidents screen, then closes the sheet.
     */
    public final void onIncidentsClick(View v) {
        AppHelper.startActivity(getContext(), LondonTrafficIncidentsActivity.class);
        dismiss();
    }

    /**
     * Wired to the more apps button; the incidents button uses onIncidentsClick.
     */
    public final void onMoreAppsClicked(View v) {
        // Ask for the list of more apps by publishing a ShowMoreAppsEvent to the event bus
        EventBus.getDefault().post(new ShowMoreAppsEvent());

        // Close the bottom sheet
        dismiss();
    }

    @Override
    public Button[] bottomButtons() {
        Button incidentBtn = BottomSheetButton.create(
                getContext(), R.string.incidents, R.drawable.ic_directions_car_black_24dp, v -> onIncidentsClick(v)
        );
        Button moreAppsBtn = BottomSheetButton.create(
                getContext(), R.string.more_apps, R.drawable.ic_apps_black_24dp, v -> onMoreAppsClicked(v)
        );
        // Array order puts incidents first and more apps second.
        return new Button[] {
                incidentBtn, moreAppsBtn
        };
    }
}
