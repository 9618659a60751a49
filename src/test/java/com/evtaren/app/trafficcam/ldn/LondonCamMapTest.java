/*
 * Covers the map screen of LondonCamActivity, including the two-tap rule that opens a camera from
 * a marker, marker lookup by title, id or position, location permission and updates, and the
 * location-off prompt. Helpers get the GoogleMap through getMapAsync, find markers by title, tap
 * navigation items and wait for texts in the window. Cameras are written to the camera DAO before
 * the app starts, so the map is built from stored cameras.
 */
package com.evtaren.app.trafficcam.ldn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.AddFavouriteCamActivity;
import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.BottomNavHelper;
import com.evtaren.app.trafficcam.FavouritesFragment;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The map screen: markers and their taps, toggles, bottom navigation, location, exit. */
public class LondonCamMapTest extends AppTestBase {

    private static GoogleMap map(LondonCamActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        // The map comes through a callback, so it is caught in a one-element array and the test
        // waits for it.
        activity.mapFragment.getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        return map[0];
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        // Fails at the lookup itself instead of returning null, so a missing marker is reported by
        // title.
        throw new AssertionError("no marker " + title);
    }

    private static void tapNav(LondonCamActivity activity, int itemId) {
        activity.bottomNavigation.findViewById(itemId).performClick();
        waitUntil(() -> true);
    }

    private static void waitForText(LondonCamActivity activity, int resId, Object... args) {
        // Waits until some view in the window shows the formatted string, such as the click-again
        // prompt with the road name.
        waitUntil(() -> shows(activity.getWindow().getDecorView(), activity.getString(resId, args)));
    }

    private static String shownCameraId(LondonCamActivity activity) {
        // Checks that the camera view is on screen before reading which camera it shows.
        assertEquals(View.VISIBLE, activity.fragmentContainer.getVisibility());
        return activity.cameraListFragment.camImageView.camera.id;
    }

    /** Seven stored cameras: four close together (one cluster), three close together elsewhere. */
    private static LondonCamActivity startWithStoredCameras() throws Exception {
        // Cameras 0 to 3 lie near 51.49, -0.1 and cameras 4 to 6 near 51.52, -0.13, each 0.0002
        // degrees of latitude from the last; camera 5, for example, is at 51.521, -0.13.
        for (int i = 0; i < 7; i++) {
            Camera camera = new Camera();
            camera.id = "JamCams_" + i;
            camera.location = "Road " + i;
            camera.latitude = (i < 4 ? 51.49 : 51.52) + i * 0.0002;
            camera.longitude = i < 4 ? -0.1 : -0.13;
            DatabaseHelper.get().getCameraDao().create(camera);
        }
        return startApp();
    }

    @Test
    public void markersClusterAndTapsOpenCameraViewOrAddFavourite() throws Exception {
        LondonCamActivity activity = startWithStoredCameras();
        GoogleMap map = map(activity);
        // four close cameras make one untitled cluster marker, three stay single
        assertEquals(4, map.getMarkers().size());
        assertNull(map.getMarkers().get(0).getTitle());
        Marker road4 = marker(map, "Road 4");
        Marker road5 = marker(map, "Road 5");

        // to the map by way of favourites, so that the camera view is made anew
        tapNav(activity, R.id.nav_fav);
        tapNav(activity, R.id.nav_map);
        // The first tap only opens the info window and a snackbar prompt; a second tap on the same
        // marker opens the camera view on that camera.
        map.performMarkerClick(road4);
        waitForText(activity, R.string.click_again_prompt, "Road 4");
        assertTrue(road4.isInfoWindowShown());
        assertEquals("Road 4", ((TextView) activity.mapFragment.getView().findViewById(R.id.name)).getText());
        map.performMarkerClick(road4);
        waitUntil(() -> true);
        assertEquals("JamCams_4", shownCameraId(activity));

        // a tap on another camera, or on the same after 4 s, only shows the snackbar again
        tapNav(activity, R.id.nav_map);
        map.performMarkerClick(road5);
        waitForText(activity, R.string.click_again_prompt, "Road 5");
        Snackbar first = activity.snackbar;
        // 4001 ms is just past the 4 s window, so the next tap on the same marker counts as a
        // first tap again.
        Thread.sleep(4001);
        map.performMarkerClick(road5);
        waitUntil(() -> activity.snackbar != first && activity.snackbar.isShown());
        assertEquals(View.VISIBLE, activity.mapFragmentContainer.getVisibility());
        assertEquals("JamCams_4", activity.cameraListFragment.camImageView.camera.id);

        // A tap on the info window opens its camera at once, without a second marker tap.
        map.performInfoWindowClick();
        waitUntil(() -> true);
        assertEquals("JamCams_5", shownCameraId(activity));

        // The snackbar action starts AddFavouriteCamActivity with the id of the camera tapped
        // last.
        activity.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddFavouriteCamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("JamCams_5", intent.getStringExtra(AddFavouriteCamActivity.PARAM_CAMERA_ID));
    }

    @Test
    public void markerLookupByTitleAndShowMarkerTitleByIdThenPosition() throws Exception {
        LondonCamActivity activity = startWithStoredCameras();
        GoogleMap map = map(activity);
        Marker cluster = map.getMarkers().get(0);
        Marker road6 = marker(map, "Road 6");
        // A titled marker maps to its camera by title.
        assertEquals("JamCams_6", activity.getCamera(road6).id);
        // an untitled marker stands for the camera tapped last, none before a tap
        assertNull(activity.getCamera(cluster));
        map.performMarkerClick(road6);
        // Tapping a single marker sets the camera that the untitled cluster marker then resolves
        // to.
        assertEquals("JamCams_6", activity.getCamera(cluster).id);

        Camera byId = new Camera();
        byId.id = "JamCams_5";
        // The marker is found by camera id first; for an id with no marker, it falls back to the
        // marker at the camera's exact position.
        activity.showMarkerTitleForCamera(byId);
        assertTrue(marker(map, "Road 5").isInfoWindowShown());
        Camera byPosition = new Camera();
        byPosition.id = "other";
        byPosition.latitude = road6.getPosition().latitude;
        byPosition.longitude = road6.getPosition().longitude;
        activity.showMarkerTitleForCamera(byPosition);
        assertTrue(road6.isInfoWindowShown());
    }

    @Test
    public void togglesShowOnceMapLoadedAndSwitchTrafficAndNightStyle() {
        LondonCamActivity activity = startApp();
        GoogleMap map = map(activity);
        // The toggles stay hidden until the map has loaded and the map tab is shown.
        assertEquals(View.GONE, activity.trafficButton.getVisibility());
        tapNav(activity, R.id.nav_map);
        waitUntil(() -> activity.trafficButton.getVisibility() == View.VISIBLE
                && activity.dayModeButton.getVisibility() == View.VISIBLE);

        // Each button switches back and forth: traffic on then off, and a night style set then
        // cleared back to no style.
        activity.trafficButton.performClick();
        assertTrue(map.isTrafficEnabled());
        activity.trafficButton.performClick();
        assertFalse(map.isTrafficEnabled());
        activity.dayModeButton.performClick();
        assertNotNull(map.getMapStyle());
        activity.dayModeButton.performClick();
        assertNull(map.getMapStyle());
    }

    @Test
    public void bottomNavigationSwitchesScreensButNotWhenSelectedFromCode() {
        LondonCamActivity activity = startApp();
        tapNav(activity, R.id.nav_map);
        // The map container becomes VISIBLE while the fragment container becomes INVISIBLE;
        // favourites and listings each put a fragment in that container, and listings reuses
        // cameraListFragment.
        assertEquals(View.VISIBLE, activity.mapFragmentContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.fragmentContainer.getVisibility());
        tapNav(activity, R.id.nav_fav);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavouritesFragment);
        assertEquals(View.VISIBLE, activity.fragmentContainer.getVisibility());
        tapNav(activity, R.id.nav_listings);
        assertSame(activity.cameraListFragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // Selecting an item from code only marks it as selected; the map container stays INVISIBLE
        // because no screen switch runs.
        activity.bottomNavHelper.setSelected(BottomNavHelper.Item.Map);
        waitUntil(() -> true);
        assertEquals(R.id.nav_map, activity.bottomNavigation.getSelectedItemId());
        assertEquals(View.INVISIBLE, activity.mapFragmentContainer.getVisibility());
    }

    @Test
    public void lastKnownLocationCentresMap() {
        Application app = RuntimeEnvironment.getApplication();
        // With fine permission and a GPS last-known fix set before start, the map's first target
        // is exactly that point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.6);
        location.setLongitude(-0.2);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        LondonCamActivity activity = startApp();
        LatLng target = map(activity).getCameraPosition().target;
        assertEquals(51.6, target.latitude, 1e-9);
        assertEquals(-0.2, target.longitude, 1e-9);
    }

    @Test
    public void coarseGrantStartsLocationUpdatesAndDestroyEndsThem() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<LondonCamActivity> controller = Robolectric.buildActivity(LondonCamActivity.class).setup();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Uses the request code 201, which the activity asks with (see the prompt test below);
        // with fine denied and coarse granted, one update listener is registered, and destroy
        // removes it.
        controller.get().onRequestPermissionsResult(201,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void withoutPermissionAsksItAndLocationOffPromptShowsOnceAndKeepsDontShowAgain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        // The static flag is reset so the prompt can show in this test's process.
        MapHelper.locationPromptShown = false;
        LondonCamActivity activity = startApp();
        // Without a location grant, the app asks for it at start.
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);
        tapNav(activity, R.id.nav_map);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        // With don't-show-again ticked, the negative button closes the prompt and a some-features
        // warning appears.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> true);
        assertFalse(dialog.isShowing());
        waitForText(activity, R.string.some_features_will_not_work);

        // Going back to the map in the same process shows no new dialog; after the flag is reset,
        // the stored skipMessage preference still keeps the prompt away.
        tapNav(activity, R.id.nav_listings);
        tapNav(activity, R.id.nav_map);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        MapHelper.locationPromptShown = false; // a new process
        tapNav(activity, R.id.nav_map);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(app.getSharedPreferences("skipMessage", Context.MODE_PRIVATE).getBoolean("skipMessage", false));
    }

    @Test
    public void backOnRootScreenEndsActivity() {
        LondonCamActivity activity = startApp();
        // On the root screen, back finishes the activity instead of going to another screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
