package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.map.AbstractMapActivity;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.MoreAppsFragment;
import com.evtaren.app.trafficcam.view.ToggleImageButton;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;
import com.evtaren.app.trafficcam.view.ViewCameraFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base map activity that wires the bottom navigation, the list, favourites and more-apps
 * fragments, event bus handlers and the map toggles. It also listens for the security provider
 * install result.
 */
public abstract class BaseTrafficCamActivity<M extends TrafficCamMapHelper> extends AbstractMapActivity<M> implements ProviderInstaller.ProviderInstallListener {

    public static final String TAG2 = "BaseTrafficCamActivity";

    protected TrafficCamPreferences pref;
    public FavCameraManager favCameraManager;

    public ViewCameraFragment cameraListFragment;
    public MoreAppsFragment moreAppsFragment;
    public View fragmentContainer;
    public View mapFragmentContainer;

    public ToggleImageButton trafficButton, dayModeButton;
    public BottomNavigationView bottomNavigation;
    public BottomNavHelper bottomNavHelper;
    public MenuItem menuItem;
    public Snackbar snackbar;
    public Camera currentCamera;

    public final void setupMenuButton() {
        AppHelper.findById(this, R.id.menu).setOnClickListener((view) -> onMenuClick(view));
    }

    public final void setTrafficVisible(View view, boolean visible) {
        if (map != null) {
            map.setTrafficEnabled(visible);
        }
    }

    /**
     * Applies the night map style when the day-mode button is unchecked, the default style otherwise.
     */
    public final void setDayMode(View view, boolean dayMode) {
        if (map != null) {
            // An unchecked day-mode button means night style. A null style restores the default
            // map look.
            if (!dayMode) {
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_night_json));
            } else {
                map.setMapStyle(null);
            }
        }
    }

    /**
     * Shows the traffic and day-mode toggle buttons.
     */
    public final void showToggleButtons() {
        trafficButton.setVisibility(View.VISIBLE);
        dayModeButton.setVisibility(View.VISIBLE);
    }

    public final void onMenuClick(View view) {
        TrafficCamBottomSheetFragment bottomSheetFragment = newBottomSheetFragment();
        bottomSheetFragment.setArguments(new Bundle());
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    public final void onAddFavSnackbarClick(Camera camera, View view) {
        showInterstitial();
        openAddFavourite(camera);
    }

    public final void logAnalyticsEvent(final String eventName, final Bundle bundle) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public final void openAddFavourite(Camera camera) {
        // The camera position is saved as the last map location before the add-favourite screen
        // opens.
        setLastMapLocation(camera.latitude, camera.longitude);

        Intent intent = new Intent(this, AddFavouriteCamActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(AddFavouriteCamActivity.PARAM_CAMERA_ID, camera.id);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * @return An instance of MoreAppsFragment
     */
    public MoreAppsFragment createMoreAppsFragment() {
        return new MoreAppsFragment();
    }

    /**
     * Creates the required views
     */
    @Override
    public void doCreateView(Bundle savedInstanceState) {
        // The security provider update runs asynchronously. Its outcome arrives in
        // onProviderInstalled or onProviderInstallFailed, which log it to analytics.
        ProviderInstaller.installIfNeededAsync(this, this);

        // Both containers must be set before setFragment or doShowMapFragment runs, since both
        // methods dereference them without null checks.
        fragmentContainer = findViewById(getFragmentContainerInt());
        mapFragmentContainer = findViewById(R.id.map_fragment_container);

        super.doCreateView(savedInstanceState);

        favCameraManager = new FavCameraManager();
        cameraListFragment = new ViewCameraFragment();
        setupMenuButton();

        bottomNavigation = AppHelper.findById(this, R.id.bottom_navigation_view);
        bottomNavHelper = new BottomNavHelper(this, bottomNavigation);

        bottomNavigation.setOnItemSelectedListener(bottomNavHelper);

        trafficButton = findViewById(R.id.traffic_button);
        // The toggles act on the map only once it exists. Before that, changes are ignored by
        // setTrafficVisible and setDayMode.
        trafficButton.setOnCheckedChangeListener((button, isChecked) -> setTrafficVisible(button, isChecked));
        dayModeButton = findViewById(R.id.day_mode_button);
        dayModeButton.setOnCheckedChangeListener((button, isChecked) -> setDayMode(button, isChecked));
    }

    /**
     * Updates dialog's theme, header background colour and button's text colour
     */
    @Override
    public void doInitAds(ExitDialog exitDialog) {
        exitDialog.setTheme(R.style.Theme_ExitDialog)
                .setHeaderColor(getResources().getColor(R.color.exit_dialog_header))
                .setButtonTextColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Sets the onMapLoaded callback to showToggleButtons
     */
    @Override
    public void doOnMapReady(GoogleMap googleMap) {
        // The toggle buttons stay hidden until the map has fully loaded.
        googleMap.setOnMapLoadedCallback(() -> showToggleButtons());
    }

    /**
     * Displays the camera listing fragment, for the given camera if one is given
     *
     * @param camId
     */
    public void doShowCameraListFragment(String camId) {
        // With a null id, the existing list fragment and its old arguments are reused. With an id,
        // a new fragment receives it under PARAM_CAMERA_ID.
        if (camId != null) {
            cameraListFragment = new ViewCameraFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ViewCameraFragment.PARAM_CAMERA_ID, camId);
            cameraListFragment.setArguments(bundle);
        }

        setFragment(cameraListFragment);
        bottomNavHelper.setSelected(BottomNavHelper.Item.Listing);
    }

    /**
     * Selects the map item and shows the map container in place of the fragment container.
     */
    @Override
    public void doShowMapFragment(SupportMapFragment supportMapFragment) {
        bottomNavHelper.setSelected(BottomNavHelper.Item.Map);
        fragmentContainer.setVisibility(View.INVISIBLE);
        mapFragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Initializes ads
     */
    @Override
    public void doViewCreated(Bundle savedInstanceState) {
        super.doViewCreated(savedInstanceState);
        initAds();
    }

    public final Camera getCamera(Marker marker) {
        return mapHelper.getCamera(marker);
    }

    @Override
    public int getThemeInt() {
        return TrafficCamUtil.DEFAULT_THEME;
    }

    @Override
    public AbstractPreferences initPreferences() {
        return pref = TrafficCamPreferences.init(this);
    }

    public TrafficCamBottomSheetFragment newBottomSheetFragment() {
        return new TrafficCamBottomSheetFragment();
    }

    /**
     * Handles the AddFavouriteEvent by opening the AddFavouriteCamActivity with the respective camera in it.
     *
     * @param event
     */
    @Subscribe
    public void onAddFavEvent(AddFavouriteEvent event) {
        Camera camera = event.camera;

        // Events without a camera are ignored, here and in the other handlers.
        if (camera == null) {
            return;
        }

        openAddFavourite(camera);
    }

    @Subscribe
    public void onLocateOnMap(LocateCameraOnMapEvent event) {
        Camera camera = event.camera;

        if (camera == null) {
            return;
        }

        LatLng latLng = new LatLng(camera.latitude, camera.longitude);

        showLocation(latLng);
        showMarkerTitleForCamera(camera);
    }

    public abstract void showMarkerTitleForCamera(Camera camera);

    @Override
    public void onPause() {
        super.onPause();

        // Unregister from the event bus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.i(TAG2, "onProviderInstallFailed " + errorCode);
        Bundle bundle = new Bundle();
        // The error code is sent as a string under the GROUP_ID parameter.
        bundle.putString(FirebaseAnalytics.Param.GROUP_ID, String.valueOf(errorCode));
        logAnalyticsEvent("cam: onProviderInstallFailed", bundle);
    }

    @Override
    public void onProviderInstalled() {
        Log.i(TAG2, "onProviderInstalled");
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.LOCATION, getClass().getSimpleName());
        logAnalyticsEvent("cam: onProviderInstalled", bundle);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register with the event bus
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // A Refreshable fragment is refreshed on return, for example after favourites were changed
        // in AddFavouriteCamActivity.
        Fragment fragment = this.currentFragment;
        if (fragment != null && fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
        }
    }

    /**
     * Remembers the camera of the event and shows the camera listing.
     *
     * @param event
     */
    @Subscribe
    public void onShowCamera(ShowCameraEvent event) {
        Camera camera = event.camera;

        if (camera == null) {
            return;
        }

        currentCamera = camera;
        showCameraListFragment();
    }

    /**
     * Shows the given fragment
     *
     * @param fragment
     */
    @Override
    public void setFragment(Fragment fragment) {
        super.setFragment(fragment);
        mapFragmentContainer.setVisibility(View.INVISIBLE);
        fragmentContainer.setVisibility(View.VISIBLE);

        if (menuItem != null) {
            // The menu item, once assigned, is visible only while the shown fragment is
            // Refreshable. A null fragment hides it.
            menuItem.setVisible((fragment != null) && (fragment instanceof Refreshable));
        }
    }

    /**
     * Sets the last viewed camera id
     *
     * @param camera
     */
    public void setLastViewCamId(Camera camera) {
        pref.setLastViewedCamId(camera.id);
    }

    public void showCameraListFragment() {
        doShowCameraListFragment(null);
    }

    public void showFavouritesFragment() {
        showFavouritesFragment(null);
    }

    @Subscribe
    public void showMoreAppsFragment(ShowMoreAppsEvent event) {
        // The more-apps fragment is created once and reused on later events.
        if (moreAppsFragment == null) {
            moreAppsFragment = createMoreAppsFragment();
        }
        // No bottom navigation item is selected for this fragment. Checking is turned off instead
        // of calling setSelected.
        bottomNavHelper.setCheckable(false);
        setFragment(moreAppsFragment);
    }

    public void showSnackbarWithAddFavCam(Camera camera) {
        String message = getString(R.string.click_again_prompt, camera.location);

        // Only one add-favourite snackbar is kept. Any earlier one is dismissed before the new one
        // replaces it.
        if (snackbar != null) {
            snackbar.dismiss();
        }

        // The snackbar action shows an interstitial first, then opens the add-favourite screen for
        // that camera.
        snackbar = showSnackbar(message, Snackbar.LENGTH_SHORT, R.string.add_favourites_short, view -> onAddFavSnackbarClick(camera, view));
    }

    /**
     * @param buttons array of buttons to be de-highlighted
     * @param button  the button to highlight
     */
    public void updateButtonsForeground(Button[] buttons, Button button) {
        int fg = getResources().getColor(R.color.toolbar_fg);

        // Every button is reset to the toolbar colour first, so the highlighted button ends in the
        // accent colour even when it is also in the array.
        for (Button b : buttons) {
            b.setTextColor(fg);
        }

        button.setTextColor(getResources().getColor(R.color.accent));
    }

    public void showFavouritesFragment(FavGroup favGroup) {
        Fragment fragment = new FavouritesFragment();

        if (favGroup != null) {
            Bundle bundle = new Bundle();
            // The group is passed under PARAM_GROUP. With a null group, the fragment gets no
            // arguments.
            bundle.putParcelable(FavouritesFragment.PARAM_GROUP, favGroup);
            fragment.setArguments(bundle);
        }

        setFragment(fragment);
        bottomNavHelper.setSelected(BottomNavHelper.Item.Favourite);
    }

    public abstract void addCameraMarkersToMap();

    /**
     * @return String - the ad unit ID of the 300x250 banner
     */
    @Override
    public String get300x250AdsId() {
        return "YOUR_300X250_AD_UNIT_ID";
    }

    /**
     * @return int - the ID of the ads container
     */
    @Override
    public int getAdsContainerId() {
        return R.id.ads_container;
    }

    /**
     * @return String - the ad unit ID of the banner ads
     */
    @Override
    public String getBannerAdsId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    /**
     * @return The content layout resource for this activity
     */
    @Override
    public int getContentInt() {
        return R.layout.traffic_cam;
    }

    /**
     * @return Favourite cameras manager
     */
    public FavCameraManager getFavCamManager() {
        return favCameraManager;
    }

    /**
     * @return int - the id of the fragment container
     */
    @Override
    public int getFragmentContainerInt() {
        return R.id.fragment_container;
    }

    /**
     * @return String - the ad unit ID of the interstitial ads
     */
    @Override
    public String getInterstitialAdsId() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    /**
     * @return int - the ID of the main layout
     */
    @Override
    public int getMainLayoutId() {
        return R.id.mainLayout;
    }

    /**
     * @return int - the id of the map fragment
     */
    @Override
    public int getMapFragmentId() {
        return R.id.map_fragment;
    }

    public TrafficCamPreferences getPref() {
        return pref;
    }

    /**
     * @return boolean - whether to initialize ads on create
     */
    @Override
    public boolean initAdsOnCreate() {
        // Ads are not set up during create. doViewCreated calls initAds instead.
        return false;
    }

    @Override
    public void initSupportToolbar() {
    }

    /**
     * @return boolean - whether interstitial ads are enabled
     */
    @Override
    public boolean isInterstitialEnabled() {
        return true;
    }
}
