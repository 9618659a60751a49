/*
 * Base activity for map screens that ties a Google map fragment, a one-shot location fix, runtime
 * location permission, consent-gated ads and fragment swapping into one lifecycle. onCreate sets
 * the theme and preferences, builds views, the map helper and the map fragment through
 * doCreateView, starts the initial data request, asks for a location and checks Play services. The
 * map arrives asynchronously in onMapReady and fixes arrive in onLocationChanged; both meet in the
 * shared myLatitude and myLongitude fields, where zero means no fix. showMapFragment and
 * showLocation later use those fields to place the camera, and adsHelper, when consent allowed it,
 * follows resume, pause, destroy and back presses.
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
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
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
 * An activity that displays a Google map.
 * <p/>
 * Has {@link MapHelper}
 */
public abstract class AbstractMapActivity<M extends MapHelper> extends AppCompatActivity implements LocationListener, OnMapReadyCallback, IMapActivity {

    public static final String TAG = "AbstractMapActivity";

    /**
     * Created in onCreate before super.onCreate and before any view or ad setup; initAds passes it
     * to IntervalInterstitial and AdsHelper.
     */
    protected AbstractPreferences pref;

    /**
     * Found in doCreateView; every Snackbar from showSnackbar is anchored to it, so snackbars need
     * doCreateView to have run first.
     */
    public ViewGroup mainLayout;

    /**
     * The fragment most recently set through setFragment
     */
    protected Fragment currentFragment;
    /**
     * Instantiated in initMapFragment
     */
    public SupportMapFragment mapFragment;

    protected M mapHelper; // created in doCreateView
    /**
     * Null until onMapReady, so setTrafficEnabled and showLocation check it, while
     * configureMapUiSettings assumes it is already set.
     */
    protected GoogleMap map; // the map received in onMapReady

    /**
     * Last known location; 0 means no location has been retrieved yet.
     */
    protected double myLatitude = 0, myLongitude = 0;

    /**
     * Reads the field at call time, so the delayed runnable in initMapFragment attaches whatever
     * fragment the field holds when it runs.
     */
    public static SupportMapFragment getMapFragment(AbstractMapActivity activity) {
        return activity.mapFragment;
    }

    public SupportMapFragment getSupportMapFragment() {

        return mapFragment;
    }

    public abstract AbstractPreferences initPreferences();

    public abstract int getThemeInt();

    public abstract int getMainLayoutId();

    @IdRes
    public abstract int getMapFragmentId();

    /**
     * Layout resource passed to setContentView.
     */
    public abstract int getContentInt();

    /**
     * Container view id used by {@link #setFragment(Fragment)}.
     */
    public abstract int getFragmentContainerInt();

    public abstract float getMapZoomLevelWhenLocatingCamera();

    public abstract LatLng getDefaultLocation();

    public abstract Disposable requestInitialData();

    public abstract M createMapHelper();

    /**
     * Triggered when the map is ready for use in your fragment.
     */
    public abstract void doOnMapReady(GoogleMap map);

    /**
     * Triggered when the map fragment is requested to be displayed
     */
    public abstract void doShowMapFragment(SupportMapFragment mapFragment);

    public abstract String appName();

    public abstract String get300x250AdsId();

    public abstract String getBannerAdsId();

    public abstract String getInterstitialAdsId();

    public abstract int getAdsContainerId();

    /**
     * Assigned only inside the consent callback of initAds when ads may be requested; otherwise it
     * stays null.
     */
    protected IntervalInterstitial interstitialWrapper;
    /**
     * Replaced in onRestoreInstanceState after the earlier request is disposed, and disposed again
     * in onDestroy.
     */
    public Disposable initialDataDisposable;
    /**
     * Set once the wait snackbar has been shown for a map fragment, so setFragment(Fragment) shows
     * it at most once per activity instance.
     */
    public boolean mapWaitShown;

    /**
     * Non-null only when Play services reported a status other than SUCCESS in onCreate;
     * showLocation then shows it instead of the map.
     */
    public Dialog playServicesErrorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        setTheme(getThemeInt());
        pref = initPreferences();

        super.onCreate(savedInstanceState);

        setContentView(getContentInt());

        doCreateView(savedInstanceState);

        // Runs after doCreateView, so the views, map helper and map fragment already exist when
        // the request starts.
        initialDataDisposable = requestInitialData();

        // the best provider is based on the Criteria set in startLocationUpdates
        startLocationUpdates();

        // The error dialog is only built here, not shown; showLocation shows it whenever the map
        // is asked for. 999 is the request code handed to the dialog.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getBaseContext());
        if (status != ConnectionResult.SUCCESS) {
            int requestCode = 999;
            playServicesErrorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
        }

        doViewCreated(savedInstanceState);
    }

    /**
     * Order matters: the main layout must exist before any snackbar, and the map helper before
     * showMapFragment. In the onCreate order, startLocationUpdates has not run yet, so
     * initMapFragment starts the camera at the default location unless something stored a location
     * earlier.
     */
    public void doCreateView(Bundle savedInstanceState) {
        mainLayout = findViewById(getMainLayoutId());
        initSupportToolbar();
        mapHelper = createMapHelper();
        initMapFragment();
        if (initAdsOnCreate()) {
            // Ad setup is posted to the main thread rather than run inline.
            AppHelper.runOnMainThread(this, () -> runInitAds());
        }
        initNavDrawer(savedInstanceState);
    }

    /**
     * Hook for views that need to be initialized at the end of onCreate(...)
     */
    public void doViewCreated(Bundle savedInstanceState) {}

    public boolean initAdsOnCreate() { return true; }

    public float getDefaultMapZoomLevel() { return 11.0F; }

    public long getMinTimeBetweenLocationUpdates() { return 20 * 1000; }

    public float getMinDistanceBetweenLocationUpdates() { return 10; }

    /**
     * Requests permission when neither fine nor coarse location is granted. Otherwise it delivers
     * the last known fix at once and registers for updates from the best enabled provider, by
     * default at most every 20 000 ms or 10 m. onLocationChanged removes the registration after
     * the first fix.
     */
    private void startLocationUpdates() {
        MapsInitializer.initialize(this);

        // location provider
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Passing true limits the choice to enabled providers; null means none matched, and then
        // no updates are registered.
        String bestProvider = locationManager.getBestProvider(criteria, true);

        // The result comes back in onRequestPermissionsResult under code 201, which calls this
        // method again once either permission is granted.
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    201
            );
        } else {
            if (bestProvider == null) {
                return;
            }

            Location location = locationManager.getLastKnownLocation(bestProvider);

            if (location != null) {
                onLocationChanged(location);
            }

            // Clears any earlier registration of this listener before registering again, because
            // this method also runs from onProviderEnabled and after permission is granted.
            locationManager.removeUpdates(this);
            locationManager.requestLocationUpdates(
                    bestProvider,
                    getMinTimeBetweenLocationUpdates(), getMinDistanceBetweenLocationUpdates(),
                    this
            );
        }
    }

    /**
     * Either permission is enough for the location calls and for the my-location layer.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {
        // Re-runs the whole setup, so a newly enabled provider can become the best one and deliver
        // a fresh fix.
        startLocationUpdates();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 201: {
                // Fine or coarse location is enough; a cancelled request grants neither.
                if (hasLocationPermission()) {
                    startLocationUpdates();
                }
            }
        }
    }

    /**
     * Is for creating the SupportToolbar.
     */
    public void initSupportToolbar() {}

    /**
     * Creates the map fragment and attaches it to the map container after a short delay.
     */
    public void initMapFragment() {
        // The start camera uses the stored location when both coordinates are nonzero, else
        // getDefaultLocation, at getDefaultMapZoomLevel (11 unless overridden).
        GoogleMapOptions mapOptions = new GoogleMapOptions()
                .compassEnabled(false)
                .mapType(GoogleMap.MAP_TYPE_NORMAL);

        if (myLatitude != 0 && myLongitude != 0) {
            mapOptions.camera(
                    CameraPosition.fromLatLngZoom(new LatLng(myLatitude, myLongitude), getDefaultMapZoomLevel())
            );
        } else {
            mapOptions.camera(
                    CameraPosition.fromLatLngZoom(getDefaultLocation(), getDefaultMapZoomLevel())
            );
        }

        mapFragment = MapFragment.newInstance(mapOptions);
        // onMapReady receives the map from this request.
        mapFragment.getMapAsync(this);

        // Attaching is posted with a 1000 delay argument rather than done inline. It goes through
        // the two-argument setFragment into getMapFragmentId, so the wait snackbar of
        // setFragment(Fragment) is not shown on this path.
        AppHelper.runOnMainThreadDelayed(this, 1000, new Runnable() {
            @Override
            public void run() {
                setFragment(
                        getMapFragment(AbstractMapActivity.this),
                        getMapFragmentId()
                );
            }
        });
    }

    /**
     * Creates a nav drawer, if any.
     */
    public void initNavDrawer(Bundle savedInstanceState) {}

    /**
     * @return Last known location, otherwise default location.
     */
    public LatLng getMyLocation() {
        // A fix with latitude or longitude exactly 0 counts as no fix; for example (48.2, 0.0)
        // returns the default location.
        if (myLatitude != 0 && myLongitude != 0) {
            return new LatLng(myLatitude, myLongitude);
        }

        return getDefaultLocation();
    }

    public void showInterstitial() {}

    public boolean isInterstitialEnabled() { return true; }

    public boolean clearBackStackOnEveryAddFragment() { return true; }

    /**
     * Map fragments trigger the wait snackbar only the first time; every fragment then goes into
     * the getFragmentContainerInt container.
     */
    public void setFragment(Fragment fragment) {
        if (fragment instanceof SupportMapFragment) {
            if (!mapWaitShown) {
                showSnackbar(getString(R.string.init_map_wait));
                mapWaitShown = true;
            }
        }

        setFragment(fragment, getFragmentContainerInt());
    }

    public final void setTrafficEnabled(boolean trafficEnabled) {
        // Does nothing before onMapReady, and the setting is not kept for a map that arrives
        // later.
        if (map != null) {
            map.setTrafficEnabled(trafficEnabled);
        }
    }

    public void debug(String message) { Log.d("debug", "222, " + message); }

    @Override
    public void onResume() {
        if (adsHelper != null) {
            adsHelper.onResume();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if (adsHelper != null) {
            adsHelper.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Ads are torn down before super.onDestroy, and the initial data request is disposed after
        // it, as are location updates that no fix has stopped yet.
        if (adsHelper != null) {
            adsHelper.onDestroy();
        }

        super.onDestroy();
        disposeInitialData();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onCreate already started a request; this drops it and starts a fresh one, so only the
        // newer one stays live.
        disposeInitialData();
        initialDataDisposable = requestInitialData();
    }

    public void showGoogleLicense() {
        new GoogleLicenseFromAssetsProvider(this, getThemeInt()).subscribe();
    }

    /**
     * Called from onMapReady after map is assigned; it dereferences map, so it needs the map to be
     * ready.
     */
    public void configureMapUiSettings() {
        UiSettings mapSettings = map.getUiSettings();
        mapSettings.setIndoorLevelPickerEnabled(false);
        mapSettings.setCompassEnabled(true);
        mapSettings.setMapToolbarEnabled(false);
    }

    /**
     * Does nothing when no request exists or it is already disposed, so onRestoreInstanceState and
     * onDestroy can both call it.
     */
    private void disposeInitialData() {
        if (initialDataDisposable != null && !initialDataDisposable.isDisposed()) {
            initialDataDisposable.dispose();
        }
    }

    public AdsHelper adsHelper;
    public void initAds() {
        ConsentHelperUmp consentHelper = new ConsentHelperUmp(this, appName());
        // adsHelper and interstitialWrapper are created only when canRequestAds is true; otherwise
        // they stay null, and onResume, onPause, onDestroy and exitApp skip ads.
        consentHelper.onCreate(canCollectAds -> {
            if (consentHelper.canRequestAds()) {
                AdsHelper.initAppUnit();
                interstitialWrapper = new IntervalInterstitial(this, pref, useInterstitialAds(), getInterstitialAdsId());
                AlternatingExitDialog exitDialog = AlternatingExitDialog.usingSharedAdsId(this, showAdsOnExit());
                adsHelper = AdsHelper.create(this, pref, true, false, exitDialog);
                adsHelper.init2((BannerAdsContainer) findViewById(getAdsContainerId()), getBannerAdsId());
                doInitAds(exitDialog);
            }
        });
    }

    public boolean useInterstitialAds() {
        return true;
    }

    private void runInitAds() { initAds(); }

    public void doInitAds(ExitDialog dialog) {}

    public boolean showAdsOnExit() { return true; }

    @Override
    public void onBackPressed() {
        // A back stack of one entry or none counts as leaving the app, which goes through exitApp
        // instead of popping.
        boolean onExit = getSupportFragmentManager().getBackStackEntryCount() <= 1;

        if (onExit) {
            // isFinishing prevents a second exit while the activity is already closing.
            if (!isFinishing()) {
                exitApp();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void exitApp() {
        // With ads, adsHelper handles the exit; without them the activity finishes at once.
        if (adsHelper != null) {
            adsHelper.showAdsBeforeExit();
        } else {
            finish();
        }
    }

    public void setLastMapLocation(double latitude, double longitude) {
        this.myLatitude = latitude;
        this.myLongitude = longitude;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }

        this.map = googleMap;
        this.map.setIndoorEnabled(false);

        // Enabling the my-location layer without location permission throws a SecurityException,
        // hence the check.
        if (hasLocationPermission()) {
            this.map.setMyLocationEnabled(true);
        }

        configureMapUiSettings();

        // Position the map's camera near the location.
        if (myLatitude != 0 && myLongitude != 0) {
            // newLatLng keeps the zoom the camera already has, so only the position changes, and
            // only for a nonzero stored fix.
            this.map.moveCamera(
                    CameraUpdateFactory.newLatLng(new LatLng(myLatitude, myLongitude))
            );
        }

        doOnMapReady(map);
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // stores the lat lng in the location fields
        setLastMapLocation(location.getLatitude(), location.getLongitude());

        // Subclasses see the fix after it is stored, so getMyLocation inside the hook returns it.
        doOnLocationChanged(location);

        // stop location updates
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Updates stop after the first fix, making this a one-shot request until
        // startLocationUpdates runs again.
        if (hasLocationPermission()) {
            lm.removeUpdates(this);
        }
    }

    public void doOnLocationChanged(android.location.Location location) {}

    public void showMapFragment(boolean moveCamera) {
        // Location access is requested either way; moveCamera only decides whether the camera is
        // moved.
        mapHelper.requestLocationAccess(this);

        // Example: with no fix yet and moveCamera true this picks getDefaultLocation, which
        // showLocation then stores, so later getMyLocation calls return it as the last location.
        LatLng currentLatLng = (myLatitude != 0 && myLongitude != 0)
                ? new LatLng(myLatitude, myLongitude)
                : getDefaultLocation();

        // Passing null leaves the camera and the stored location unchanged.
        showLocation(
                (!moveCamera) ? null : currentLatLng
        );
    }

    public void showLocation(LatLng latLng) {
        // When Play services are unavailable, only the error dialog appears; the fragment is not
        // shown and the camera does not move.
        if (playServicesErrorDialog != null) {
            playServicesErrorDialog.show();
            return;
        }

        // Without a map the fragment is still shown and the location stored, but nothing is
        // animated; onMapReady later moves the camera to the stored location.
        if (map == null) {
            showSnackbar(getString(R.string.init_map_wait));
        }

        if (latLng != null) {
            setLastMapLocation(latLng.latitude, latLng.longitude);
        }

        doShowMapFragment(mapFragment);

        if (map != null && latLng != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    getMapZoomLevelWhenLocatingCamera()
            ));
        }
    }

    @Override
    public Snackbar showSnackbar(String message) {
        // -1 together with a null listener means no action is set.
        return showSnackbar(message, Snackbar.LENGTH_SHORT, -1, null);
    }
    public Snackbar showSnackbar(String message, int duration, @StringRes int actionTitle,
                                         View.OnClickListener actionListener) {
        Snackbar snackbar = Snackbar.make(mainLayout, message, duration);
        if (actionListener != null) {
            snackbar.setAction(actionTitle, actionListener);
        }

        snackbar.show();
        return snackbar;
    }

    /**
     * @param containerViewId see {@link #getFragmentContainerInt()}
     */
    public void setFragment(Fragment fragment, int containerViewId) {
        // A null fragment is ignored, and currentFragment keeps its previous value.
        if (fragment == null) {
            return;
        }

        currentFragment = fragment;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes what the container held, and nothing is added to the back stack here.
        ft.replace(containerViewId, fragment);

        try {
            // Allowing state loss lets the delayed map attachment commit even after the state was
            // saved; any other failure is only logged.
            ft.commitAllowingStateLoss();
        } catch (Throwable e) {
            Log.i(TAG, "error", e);
        }
    }

}
