/*
 * Shows the user's favourite cameras, one group at a time: a spinner picks a FavGroup, and that
 * group's cameras go into a BulkCamView that can switch between single, list and grid layouts.
 * doCreateView binds the views and loads the groups into the spinner, then selects the group
 * passed in the arguments, or else the last one viewed, or else calls setupData directly. The
 * spinner listener updates currentGroup on every selection, but only after the initialised flag is
 * set does it save the group as last viewed and rebuild the camera data. The edit button opens
 * EditFavouritesActivity with the current group; on return the groups reload and the same group is
 * selected again. Each layout change is saved to preferences, so the mode carries over to later
 * visits.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.evtaren.app.commons.ActivityHelper;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;

import java.util.List;

public class FavouritesFragment extends AbstractFragment<BaseTrafficCamActivity> {

    /**
     * Bundle key for a FavGroup parcelable: read from this fragment's arguments as the group to
     * preselect, and passed under the same key to EditFavouritesActivity.
     */
    public static final String PARAM_GROUP = "g";

    private ImageView singleModeIcon, listModeIcon, gridModeIcon;
    private BulkCamView bulkCamView;
    private TextView noGroupText, noFavText;
    private Spinner groupSpinner;
    private ArrayAdapter<FavGroup> groupAdapter;
    private FavGroup currentGroup;
    /**
     * False while doCreateView builds the spinner, so selections made during setup only update
     * currentGroup and do not save preferences or load cameras.
     */
    private volatile boolean initialised;
    private View groupSection;
    /**
     * The mode last applied by setViewMode; onCameraClicked opens a camera only when this is GRID.
     */
    private CamViewMode viewMode;

    /**
     * Created as a field initializer so it exists before any view is built; each result from the
     * edit screen goes to onEditResult.
     */
    private final ActivityResultLauncher editLauncher = ActivityHelper.startActivityForResult(this, this::onEditResult);

    public FavouritesFragment() {
        super();
    }

    private static void stopRefreshing(RefreshProgressWheel wheel){
        wheel.setRefreshing(false);
    }

    /**
     * Greys all three mode icons and then tints only the matching one with the primary colour,
     * saves the mode and hands it to bulkCamView. animate is false when setupData restores the
     * saved mode and true for user clicks. Any mode other than GRID, LIST or SINGLE throws.
     */
    private void setViewMode(CamViewMode mode, boolean animate){
        this.viewMode = mode;
        TrafficCamPreferences.get().setFavCamMode(mode);
        final ImageView[] icons = new ImageView[]{singleModeIcon,  listModeIcon,  gridModeIcon};
        tintModeIcons(icons, false);
        switch (mode){
            case GRID:
                tintModeIcons(new ImageView[]{gridModeIcon}, true);
                break;
            case LIST:
                tintModeIcons(new ImageView[]{listModeIcon}, true);
                break;
            case SINGLE:
                tintModeIcons(new ImageView[]{singleModeIcon}, true);
                break;
                default:
                    throw new RuntimeException("unsupported mode: " + mode);
        }
        bulkCamView.setMode(mode, animate);
    }

    /**
     * With no groups, currentGroup becomes null and only noGroupText stays visible. Otherwise the
     * first group becomes current and a new adapter is put on the spinner. This method does not
     * load cameras itself; that happens through the spinner listener or setupData.
     */
    private void loadGroups(){
        List<FavGroup> groups = activity.getFavCamManager().getAllFavGroups();
        if (groups == null || groups.size() == 0){
            currentGroup = null;
            bulkCamView.setVisibility(View.GONE);
            noGroupText.setVisibility(View.VISIBLE);
            noFavText.setVisibility(View.GONE);
            // hide the group section
            if (groupSection != null){
                groupSection.setVisibility(View.GONE);
            }
        } else {
            // grab the first group as the current group to display
            currentGroup = groups.get(0);
            // display group
            if (groupSection != null){
                groupSection.setVisibility(View.VISIBLE);
            }
            // A new adapter on every call keeps groupAdapter in step with the latest list, which
            // selectGroup searches.
            groupAdapter = new ArrayAdapter<FavGroup>(getActivity(), R.layout.spinner_item, groups);
            groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            groupSpinner.setAdapter(groupAdapter);

            noFavText.setVisibility(View.GONE);
            noGroupText.setVisibility(View.GONE);
        }

    }

    /**
     * tint true paints each icon with R.color.primary, and false paints it with R.color.grey.
     */
    private void tintModeIcons(ImageView[] icons, boolean tint){
        for (ImageView icon: icons){
            if (tint){
                CompatHelper.setTint(icon.getDrawable(), CompatHelper.getColor(getContext(), R.color.primary));
            } else {
                CompatHelper.setTint(icon.getDrawable(), CompatHelper.getColor(getContext(), R.color.grey));
            }
        }

    }

    /**
     * Fetches currentGroup's cameras from the FavCamManager, shows either noFavText or the camera
     * view, gives the cameras to bulkCamView with a click handler, and then reapplies the saved
     * layout mode without animation.
     */
    private void setupData(){
        final CamApplication app = (CamApplication) activity.getApplicationContext();
        // display
        List favCams = activity.getFavCamManager().getFavCamsInGroup(currentGroup);
        // A null list and an empty list both count as no favourites: with zero cameras, noFavText
        // is shown and bulkCamView is hidden.
        boolean hasFavCams = (favCams != null && favCams.size() > 0);
        noFavText.setVisibility(hasFavCams?View.GONE:View.VISIBLE);
        noFavText.setText(getString(R.string.error_no_fav_cam_in_group));
        bulkCamView.setVisibility(hasFavCams?View.VISIBLE:View.GONE);

        bulkCamView.setData(app.toCams(favCams)).setItemClickListener( camera -> {
            onCameraClicked(camera);
        });

        // Read back from preferences so that every group shows the mode chosen last.
        // ShowExpresswayCamActivity writes this same setting.
        final CamViewMode mode = TrafficCamPreferences.get().getFavCamMode();
        setViewMode(mode, false);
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
     * The wheel spins for a fixed 300 ms after bulkCamView.refresh() is called, whether or not the
     * refresh has finished.
     */
    private void onRefreshClicked(RefreshProgressWheel wheel, View v){
        wheel.setRefreshing(true);
        bulkCamView.refresh();
        AppHelper.runOnMainThreadDelayed(getContext(), 300,  () -> stopRefreshing(wheel));
    }

    private void onEditGroupClicked(View v){
        Intent intent = new Intent(getActivity(), EditFavouritesActivity.class);
        Bundle bundle = new Bundle();
        // currentGroup is null when loadGroups found no groups.
        bundle.putParcelable(PARAM_GROUP, currentGroup);
        intent.putExtras(bundle);
        editLauncher.launch(intent);
    }
    /**
     * The result code is not checked, so groups reload however the edit screen was left. The
     * edited group stays selected while it exists.
     */
    private void onEditResult(final ActivityResult result){
        // Captured first because loadGroups resets currentGroup to the first group in the list.
        FavGroup editedGroup = currentGroup;
        // reload
        loadGroups();
        // If the group is gone from the list, the spinner keeps the adapter that loadGroups just
        // installed, which starts on the first group.
        selectGroup(editedGroup);

    }

    /**
     * Taps are acted on only in GRID mode; in single and list mode this returns without doing
     * anything. In grid mode the tapped camera goes to ShowCameraActivity under PARAM_CAM.
     */
    private void onCameraClicked(Camera camera){
        if (viewMode != CamViewMode.GRID) return;

        Intent intent = new Intent(getContext(), ShowCameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ShowCameraActivity.PARAM_CAM, camera);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * ArrayAdapter.getPosition matches with equals and returns -1 when nothing matches; in that
     * case the selection is left as it is. This also does nothing before loadGroups has built an
     * adapter. A successful selection goes through the spinner listener.
     */
    private void selectGroup(FavGroup group){
        if (groupAdapter == null) return;
        int index = groupAdapter.getPosition(group);
        if (index != -1) groupSpinner.setSelection(index);
    }

    @Override
    public void	doCreateView(Bundle savedInstanceState, ViewGroup container) {

        // Reset on every view creation, so listener work stays off until groups and the
        // preselected group are settled.
        initialised = false;
        noGroupText = container.findViewById(R.id.no_group_text);
        noFavText = container.findViewById(R.id.no_fav_text);
        groupSpinner = container.findViewById(R.id.group_spinner);
        groupSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener(){

                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // Always recorded, even during setup, so that currentGroup follows the
                        // visible spinner item.
                        currentGroup = groupAdapter.getItem(position);
                        if (initialised){
                            TrafficCamPreferences.get().setLastViewFavGroup(currentGroup);
                            setupData();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        // nothing
                    }
                }
        );

        bulkCamView = container.findViewById(R.id.bulk_cam_view);
        singleModeIcon = container.findViewById(R.id.single);
        singleModeIcon.setOnClickListener(this::onSingleClicked);

        listModeIcon = container.findViewById(R.id.list);
        listModeIcon.setOnClickListener(this::onListClicked);

        gridModeIcon = container.findViewById(R.id.grid);
        gridModeIcon.setOnClickListener(this::onGridClicked);

        final RefreshProgressWheel wheel = container.findViewById(R.id.refresh);
        wheel.setOnClickListener((v) -> onRefreshClicked(wheel, v));

        groupSection = container.findViewById(R.id.group_section);
        container.findViewById(R.id.edit_group).setOnClickListener(this::onEditGroupClicked);

        // load all groups
        loadGroups();

        // Precedence of the preselected group: the fragment argument first, then the stored
        // last-viewed group, then none.
        Bundle bundle = getArguments();
        FavGroup preSelectedGroup = null;
        if (bundle != null){
            preSelectedGroup = bundle.getParcelable(PARAM_GROUP);
        }
        // load last view fav group
        if (preSelectedGroup == null){
            preSelectedGroup = TrafficCamPreferences.get().getLastViewFavGroup();
        }

        // Set before selectGroup so that the selection it triggers saves the group and loads its
        // cameras.
        initialised = true;
        if (preSelectedGroup != null){
            currentGroup = preSelectedGroup;
            selectGroup(preSelectedGroup);
        } else {
            // With nothing preselected, shows currentGroup directly: the first group, or null when
            // there are no groups.
            setupData();
        }

    }

    @Override
    public void	doRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void	doSaveState(Bundle outState) {

    }

    @Override
    public int	getViewInt() {
        return R.layout.fav_fragment;
    }
}
