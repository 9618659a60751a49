/*
 * Base activity for a map screen. onCreate applies the subclass theme and preferences, inflates
 * the layout, builds the map fragment and helper, starts the initial data request and location
 * updates, and keeps a Play services error dialog when the services are unavailable. Location
 * fixes are stored in myLatitude/myLongitude, which seed the camera when the map fragment is
 * built, when onMapReady fires and when showLocation is given a position. A zero in either
 * coordinate means no fix, and getDefaultLocation is used instead. Ads are built only after the
 * consent helper answers, so adsHelper stays null until then and each use of it checks for null.
 */
package com.evtaren.app.map;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.AlternatingExitDialog;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.ads.ConsentHelperUmp;
import com.evtaren.app.commons.ads.ExitDialog;
import com.evtaren.app.commons.ads.IntervalInterstitial;
import com.evtaren.app.rx.Disposable;

/**
 * The activity itself receives location fixes from LocationManager and the map from getMapAsync; M
 * is the helper type returned by createMapHelper.
 */
public abstract class AbstractMapActivity2<M extends MapHelper> extends AppCompatActivity
        implements LocationListener, OnMapReadyCallback, IMapActivity {

    public static final String logTag = AbstractMapActivity2.class.getSimpleName();

    /**
     * Loaded in onCreate before anything else that needs it; ads setup later passes it to
     * IntervalInterstitial and AdsHelper.
     */
    protected AbstractPreferences pref;

    public ViewGroup mainLayout;
    /**
     * Non-null only when Play services reported an error in onCreate; showLocation then shows this
     * dialog instead of the map.
     */
    public Dialog errorDialog;
    protected M mapHelper;
    /**
     * Null until onMapReady delivers a map, so setTrafficEnabled and showLocation check it before
     * use.
     */
    protected GoogleMap map;
    /**
     * Built by initMapFragment and put into its container about one second later.
     */
    public SupportMapFragment mapFragment;
    /**
     * Last fragment passed to setFragment(Fragment, int), including the map fragment.
     */
    protected Fragment currentFragment;

    public AdsHelper adsHelper;
    protected IntervalInterstitial interstitialWrapper;

    /**
     * Last known position in degrees; 0 in either field is read as no fix yet.
     */
    protected double myLatitude;
    protected double myLongitude;

    /**
     * Handle of the subclass data request; it is replaced on state restore and disposed in
     * onDestroy.
     */
    public Disposable initialDataRequest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the views inflate with it.
        setTheme(getThemeInt());

        pref = initPreferences();
        super.onCreate(savedInstanceState);

        setContentView(getContentInt());

        // Runs after setContentView because it looks up the main layout by id.
        doCreateView(savedInstanceState);

        initialDataRequest = requestInitialData();

        // Without location permission this only asks for it; updates then start from
        // onRequestPermissionsResult.
        startLocationUpdates();

        // detects if GoogleMaps code exists in the first place
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getBaseContext());
        // A failed check keeps the error dialog for showLocation; 999 is the request code passed
        // to the dialog.
        if (errorCode!= ConnectionResult.SUCCESS) {
            errorDialog =  GooglePlayServicesUtil.getErrorDialog(errorCode, this, 999);
        }

        doViewCreated(savedInstanceState);
    }

    public abstract int getThemeInt();

    public abstract AbstractPreferences initPreferences();

    public abstract int getContentInt();

    public abstract Disposable requestInitialData();

    public void initNavDrawer(Bundle savedInstanceState) {
    }

    /**
     * mainLayout is looked up first because showSnackbar, which setFragment can call, needs it.
     */
    public void doCreateView(Bundle savedInstanceState) {
        mainLayout = findViewById(getMainLayoutId());

        initSupportToolbar();

        mapHelper = createMapHelper();

        initMapFragment();

        if (initAdsOnCreate()) {
            // Ads setup is posted to the main thread instead of running inside onCreate itself.
            AppHelper.runOnMainThread(this, this::runInitAds);
        }

        initNavDrawer(savedInstanceState);
    }

    public void initSupportToolbar() {
    }

    /**
     * Subclasses return false to skip ads setup in doCreateView.
     */
    public boolean initAdsOnCreate() {
        return true;
    }

    public abstract M createMapHelper();

    public final void runInitAds() {
        initAds();
    }

    /**
     * Finds the best enabled provider for fine, low-power fixes with cost allowed, then either
     * asks for location permission with request code 201 or applies the last known fix and
     * registers for updates at the configured time and distance limits.
     */
    public final void startLocationUpdates() {
        MapsInitializer.initialize(this);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // true limits the choice to enabled providers; null means none is enabled, and
        // onProviderEnabled calls back here later.
        String locationProvider = locationManager.getBestProvider(criteria, true);

        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
                    201);
        }

        else {
            if (locationProvider == null) {
                return;
            }

            // A cached fix is applied at once; onLocationChanged then unregisters this listener,
            // which is why updates are registered again just below.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                onLocationChanged(location);
            }

            // Clears any earlier registration of this listener before registering again, as this
            // method can run more than once.
            locationManager.removeUpdates(this);
            locationManager.requestLocationUpdates(locationProvider, getMinTimeBetweenLocationUpdates(),
                    getMinDistanceBetweenLocationUpdates(), this);
        }
    }

    /**
     * Either fine or coarse access counts; it gates the permission request, the my-location layer
     * and removeUpdates.
     */
    public final boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Default of 20000 ms, that is 20 seconds, between updates.
     */
    public long getMinTimeBetweenLocationUpdates() {
        return 20000L;
    }

    /**
     * Default of 10 metres between updates.
     */
    public float getMinDistanceBetweenLocationUpdates() {
        return 10;
    }

    public abstract String appName();

    public abstract String getBannerAdsId();

    public abstract String get300x250AdsId();

    public abstract int getAdsContainerId();

    public abstract String getInterstitialAdsId();

    public boolean useInterstitialAds() {
        return true;
    }

    public boolean isInterstitialEnabled() {
        return true;
    }

    public void showInterstitial() {
    }

    public boolean showAdsOnExit() {
        return true;
    }

    public void doInitAds(ExitDialog exitDialog) {
        // Do nothing
    }

    /**
     * Consent is gathered first, and onConsentResult builds the ads objects once it answers.
     */
    public void initAds() {
        new ConsentHelperUmp(this, appName())
                .onCreate(this::onConsentResult);
    }

    /**
     * Builds the interstitial wrapper, the exit dialog and the banner helper, then hands the exit
     * dialog to the doInitAds hook.
     */
    public final void onConsentResult(boolean isResultOk) {
        interstitialWrapper = new IntervalInterstitial(this, pref, useInterstitialAds(), getInterstitialAdsId());
        AlternatingExitDialog exitDialog = AlternatingExitDialog.usingSharedAdsId(this, showAdsOnExit());

        adsHelper = AdsHelper.create(this,pref, true, false, exitDialog);
        // The view with getAdsContainerId must be a BannerAdsContainer in the current layout, or
        // the cast fails.
        adsHelper.init2((BannerAdsContainer) findViewById(getAdsContainerId()), getBannerAdsId());

        doInitAds(exitDialog);
    }

    public void doViewCreated(Bundle savedInstanceState) {
        // Do nothing
    }

    public void setFragment(Fragment fragment) {
        // The wait message shows once per activity instance, the first time a map fragment is set
        // through this overload.
        if (fragment instanceof SupportMapFragment && !mapWaitShown) {
            showSnackbar(getString(R.string.init_map_wait));

            mapWaitShown = true;
        }

        setFragment(fragment, getFragmentContainerInt());
    }

    public void configureMapUiSettings() {
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setIndoorLevelPickerEnabled(false);
        uiSettings.setCompassEnabled(true);
        uiSettings.setMapToolbarEnabled(false);
    }

    public abstract int getFragmentContainerInt();

    public boolean clearBackStackOnEveryAddFragment() {
        return true;
    }

    /**
     * Does nothing when no request is held or it is already disposed, so it can run both on
     * restore and on destroy.
     */
    public final void disposeInitialData() {
        if (initialDataRequest != null && !initialDataRequest.isDisposed()) {
            initialDataRequest.dispose();
        }
    }

    // ******************************************************************************
    // ******************************************************************************
    // MARKING LOCATION
    // ******************************************************************************
    // ******************************************************************************

    public LatLng getMyLocation() {
        // Both coordinates must be nonzero to count as a fix; for example (0, 12.5) falls back to
        // getDefaultLocation.
        if (myLatitude != 0 && myLongitude != 0) {
            return new LatLng(myLatitude, myLongitude);
        } else {
            return getDefaultLocation();
        }
    }
    public abstract LatLng getDefaultLocation();

    public float getDefaultMapZoomLevel() {
        // Zoom used for the initial camera of the map fragment.
        return 11f;
    }

    public void setLastMapLocation(double myLatitude, double myLongitude) {
        this.myLatitude = myLatitude;
        this.myLongitude = myLongitude;
    }

    // ******************************************************************************
    // ******************************************************************************
    // SETTING FRAGMENT
    // ******************************************************************************
    // ******************************************************************************

    public void setFragment(Fragment frag, @IdRes int containerResId) {
        // A null fragment is ignored and leaves currentFragment unchanged.
        if (frag == null) {
            return;
        }

        currentFragment = frag;

        FragmentManager fragmentsMgr = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentsMgr.beginTransaction();
        // replace removes whatever fragment held the container, and the transaction is not added
        // to the back stack.
        fragmentTransaction.replace(containerResId,frag);
        try {
            // State loss is allowed so a commit after the state is saved, such as the delayed map
            // fragment post, still goes through; any other throw is only logged.
            fragmentTransaction.commitAllowingStateLoss();
        }
        catch (Throwable t) {
            Log.i(logTag, "error", t);
        }
    }

    @Override
    public Snackbar showSnackbar(String message) {
        // Duration -1 is Snackbar.LENGTH_SHORT, and with no listener no action is added, so the
        // action id -1 is never read.
        return showSnackbar(message, -1, -1, null);
    }

    public Snackbar showSnackbar(String message, int duration, @StringRes int actionStringID, View.OnClickListener l) {
        // mainLayout must already be set, which doCreateView does first.
        Snackbar snackbar = Snackbar.make(mainLayout, message, duration);
        if (l != null) {
            snackbar.setAction(actionStringID, l);
        }
        snackbar.show();
        return snackbar;
    }

    // ******************************************************************************
    // ******************************************************************************
    // MAP UI
    // ******************************************************************************
    // ******************************************************************************

    public boolean mapWaitShown;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A null map is ignored and leaves any earlier map in place.
        if (googleMap == null) {
            return;
        }
        map = googleMap;

        map.setIndoorEnabled(false);

        // Now that map has loaded, let's get our location!
        if (hasLocationPermission()) {
            // The my-location layer is turned on only with a granted permission, since the maps
            // library throws without one.
            map.setMyLocationEnabled(true);
        }

        configureMapUiSettings();

        // Centres on a fix that came in before the map was ready, keeping the current zoom.
        if (myLatitude != 0 && myLongitude != 0) {
            map.moveCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(myLatitude, myLongitude)
            ));
        }

        doOnMapReady(map);
    }

    /**
     * Without ads the activity just finishes; with ads the helper's exit flow runs instead of
     * finish.
     */
    public void exitApp() {
        if (adsHelper != null) {
            adsHelper.showAdsBeforeExit();
        }
        else {
            finish();
        }
    }

    public abstract void doOnMapReady(GoogleMap map);

    // ******************************************************************************
    // ******************************************************************************
    // CUSTOM
    // ******************************************************************************
    // ******************************************************************************

    public abstract int getMainLayoutId();

    public abstract void doShowMapFragment(SupportMapFragment mapFragment);

    @IdRes
    public abstract int getMapFragmentId();

    // ******************************************************************************
    // ******************************************************************************
    // CUSTOM
    // ******************************************************************************
    // ******************************************************************************

    public abstract float getMapZoomLevelWhenLocatingCamera();

    public SupportMapFragment getSupportMapFragment() {
        return mapFragment;
    }

    /**
     * Builds the map fragment with the compass off and the camera at the last fix or the default
     * location, asks it for the map, and puts it in the map container after a 1000 ms delay.
     */
    public void initMapFragment() {
        GoogleMapOptions options = new GoogleMapOptions();
        options.compassEnabled(false)
                .mapType(GoogleMap.MAP_TYPE_NORMAL);

        if (myLatitude != 0 && myLongitude != 0) {
            options.camera(CameraPosition.fromLatLngZoom(new LatLng(myLatitude, myLongitude), getDefaultMapZoomLevel()));
        } else {
            options.camera(CameraPosition.fromLatLngZoom(getDefaultLocation(), getDefaultMapZoomLevel()));
        }

        // newInstance stores the options in the fragment arguments.
        mapFragment = MapFragment.newInstance(options);
        // The map is delivered to this activity's onMapReady.
        mapFragment.getMapAsync(this);

        AppHelper.runOnMainThreadDelayed(this, 1000, new Runnable() {
            @Override
            public void run() {
                // Goes through setFragment(Fragment, int), so the one-time wait snackbar is not
                // shown here.
                setFragment(mapFragment, getMapFragmentId());
            }
        });
    }

    /**
     * With moveCamera false, location access is still requested and the map shown, but the camera
     * and stored position stay as they are.
     */
    public void showMapFragment(boolean moveCamera) {
        mapHelper.requestLocationAccess(this);

        LatLng latLng = null;
        if (myLatitude != 0 && myLongitude != 0) {
            latLng = new LatLng(myLatitude, myLongitude);
        } else {
            latLng = getDefaultLocation();
        }

        showLocation(moveCamera ? latLng : null);
    }

    public void showLocation(LatLng latLng) {
        // With Play services unavailable, only the error dialog appears and the map is not shown.
        if (errorDialog != null) {
            errorDialog.show();
        } else {
            // When the map is not ready, the fragment is still shown and the camera move is
            // skipped, but the position stored below is used by onMapReady.
            if (map == null) {
                showSnackbar(getString(R.string.init_map_wait));
            }

            if (latLng != null) {
                setLastMapLocation(latLng.latitude, latLng.longitude);
            }

            doShowMapFragment(mapFragment);

            // Move the camera to the requested location
            if (map != null && latLng != null) {
                // Animates to the position at the zoom from getMapZoomLevelWhenLocatingCamera.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, getMapZoomLevelWhenLocatingCamera()));
            }
        }
    }

    public final void setTrafficEnabled(boolean isEnabled) {
        if (map != null) {
            map.setTrafficEnabled(isEnabled);
        }
    }

    public void debug(String message) {
        Log.d("debug", "222, " + message);
    }

    // ******************************************************************************
    // ******************************************************************************
    // LOCATION LISTENER
    // ******************************************************************************
    // ******************************************************************************

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix, runs the subclass hook, then unregisters, so each startLocationUpdates
        // call takes one fix from updates.
        setLastMapLocation(location.getLatitude(), location.getLongitude());
        doOnLocationChanged(location);

        LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        if (hasLocationPermission()) {
            locationManager.removeUpdates(AbstractMapActivity2.this);
        }
    }

    public void doOnLocationChanged(Location location) {}

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
        // A newly enabled provider restarts provider choice and registration.
        startLocationUpdates();
    }

    @Override
    public void onProviderDisabled(String s) {

    }

    // ******************************************************************************
    // ******************************************************************************
    // LIFECYCLE
    // ******************************************************************************
    // ******************************************************************************

    @Override
    public void onDestroy() {
        // Ads are torn down before super.onDestroy.
        if (adsHelper != null) {
            adsHelper.onDestroy();
        }
        // Disposal runs after super.onDestroy, so a request result arriving during teardown is
        // dropped; location updates that no fix has stopped yet end too.
        super.onDestroy();
        disposeInitialData();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The old request is disposed before a new one starts, so only one is held.
        disposeInitialData();
        initialDataRequest = requestInitialData();
    }

    @Override
    public void onPause() {
        if (adsHelper != null) {
            adsHelper.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adsHelper != null) {
            adsHelper.onResume();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // With more than one back-stack entry the normal back handling runs; otherwise back leads
        // to exitApp unless the activity is already finishing.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        }
        else if (!isFinishing()) {
            exitApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 201:
                // Fine or coarse location is enough; a cancelled request grants neither.
                if (hasLocationPermission()) {
                    startLocationUpdates();
                }

                break;
        }
    }
}
