/*
 * Tests the camera view, its menu and the expressway event on the bundled six-camera feed, plus
 * the plain rules behind them. swipe synthesises a down, move and up at 20 ms steps from (300,
 * 300). resId reads the resource a drawable was created from. nextStarted skips started intents
 * that name no component. camera builds a Camera with only id and location set. Each screen test
 * starts from startApp or an activity built directly, then posts events or performs clicks and
 * checks the camera shown, the intents started or the drawables set.
 */
package com.evtaren.app.trafficcam.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evtaren.app.trafficcam.AddFavouriteCamActivity;
import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.ShowCameraActivity;
import com.evtaren.app.trafficcam.ShowExpresswayCamActivity;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.ShowExpresswayEvent;
import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The camera view, its menu and the expressway event on the bundled feed (sorted: A1 Archway,
 * A1 Holloway, A2, A4, Tower, Trafalgar).
 */
public class CameraViewTest extends AppTestBase {
    /**
     * The ids are the bundled cameras checked below. HOLLOWAY is the one shown on a first start,
     * and ARCHWAY sorts first.
     */
    static final String HOLLOWAY = "JamCams_00001.01251", TOWER = "JamCams_00001.06590",
            TRAFALGAR = "JamCams_00001.04542", ARCHWAY = "JamCams_00001.01252";

    /** A fling of (dx, dy) pixels over the view, as a finger makes it. */
    static void swipe(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        // The move goes half the distance, so for dx = -200 the finger passes x 300, 200 and 100
        // within 40 ms, which the view takes as a fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** The next activity started, past the location permission request. */
    static Intent nextStarted(Activity a) {
        Intent i;
        // Intents are popped until one names a component. When none are left the result is null,
        // which the expressway test relies on to prove nothing was started.
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    @Test
    public void cameraViewSearchesListSwipesAndKeepsLastCamera() {
        LondonCamActivity activity = startApp();
        ViewCameraFragment fragment = activity.cameraListFragment;
        CamImageView view = fragment.camImageView;
        assertEquals(HOLLOWAY, view.camera.id);
        assertEquals("A1 Holloway Rd/Tollington Rd", view.descText.getText().toString());

        swipe(view, -200, 0);
        assertEquals("A2 Old Kent Rd/Ilderton Rd", view.camera.location);

        // Page 1 of the pager holds the full camera list with the search field.
        CameraFullListFragment list = (CameraFullListFragment) fragment.pagerAdapter.fragmentsByPosition.get(1);
        fragment.viewPager.setCurrentItem(1);
        EditText search = list.getView().findViewById(R.id.search_cam_text);
        // The search ignores case, so "tOWER" leaves the single Tower camera. The filter runs
        // after the text changes, hence the wait.
        search.setText("tOWER");
        waitUntil(() -> list.getListAdapter().getCount() == 1);
        shadowOf(list.getListView()).performItemClick(0);
        assertEquals(TOWER, view.camera.id);
        // Choosing a list entry shows that camera and returns the pager to page 0.
        assertEquals(0, fragment.viewPager.getCurrentItem());

        // In sorted order, a left swipe from Tower gives Trafalgar. The next left swipe wraps
        // round to Archway, the first camera, and a right swipe goes back to Trafalgar.
        swipe(view, -200, 0);
        assertEquals(TRAFALGAR, view.camera.id);
        swipe(view, -200, 0);
        assertEquals(ARCHWAY, view.camera.id);
        swipe(view, 200, 0);
        assertEquals(TRAFALGAR, view.camera.id);

        // Clearing empties the search field and restores all six entries.
        list.getView().findViewById(R.id.clear).performClick();
        waitUntil(() -> list.getListAdapter().getCount() == 6);
        assertEquals("", search.getText().toString());

        // A new activity opens on Trafalgar, the last camera shown, rather than on Holloway.
        LondonCamActivity next = startApp();
        assertEquals(TRAFALGAR, next.cameraListFragment.camImageView.camera.id);
    }

    @Test
    public void fabOpensAddFavouriteShowsFavouriteAndLocatesOnMap() {
        // The controller is kept so the activity can be paused and resumed after the favourite is
        // stored.
        ActivityController<LondonCamActivity> controller = Robolectric.buildActivity(LondonCamActivity.class).setup();
        LondonCamActivity activity = controller.get();
        waitUntil(() -> activity.currentFeed != null && activity.mapFragment.isAdded());
        CamImageView view = activity.cameraListFragment.camImageView;
        assertEquals(View.VISIBLE, view.fabMenu.getVisibility());
        // The FAB's icon drawable is read through ReflectionHelpers; an outlined heart marks a
        // camera that is not a favourite.
        assertEquals(R.drawable.ic_favorite_border_white_24dp, resId(ReflectionHelpers.callInstanceMethod(view.addFavButton, "getIconDrawable")));

        view.addFavButton.performClick();
        Intent intent = nextStarted(activity);
        assertEquals(AddFavouriteCamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HOLLOWAY, intent.getStringExtra(AddFavouriteCamActivity.PARAM_CAMERA_ID));
        // The favourite is stored directly instead of through the add screen. The pause and resume
        // then make the view show the filled heart.
        new FavCameraManager().addFavouriteCam(HOLLOWAY, "Home", true);
        controller.pause().resume();
        assertEquals(R.drawable.ic_favorite_white_24dp, resId(ReflectionHelpers.callInstanceMethod(view.addFavButton, "getIconDrawable")));

        view.findViewById(R.id.locate).performClick();
        GoogleMap[] map = new GoogleMap[1];
        activity.mapFragment.getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        assertEquals(View.VISIBLE, activity.mapFragmentContainer.getVisibility());
        // Locate makes the map container visible and centres the map on the current camera.
        assertEquals(view.camera.getPosition(), map[0].getCameraPosition().target);
        for (Marker marker : map[0].getMarkers()) {
            // Only the marker whose title equals the camera's location shows its info window; the
            // marker title is used as the failure message.
            assertEquals(marker.getTitle(), view.camera.location.equals(marker.getTitle()), marker.isInfoWindowShown());
        }
    }

    @Test
    public void expresswayShowsFirstCameraThenOpensItsCamerasInModes() {
        LondonCamActivity activity = startApp();
        CamImageView view = activity.cameraListFragment.camImageView;
        // The first A2 event with false shows the first A2 camera in place and starts nothing. The
        // same event repeated at once opens the expressway screen with A2's single camera.
        EventBus.getDefault().post(new ShowExpresswayEvent("A2", false));
        assertEquals("A2 Old Kent Rd/Ilderton Rd", view.camera.location);
        assertEquals(null, nextStarted(activity));
        EventBus.getDefault().post(new ShowExpresswayEvent("A2", false));
        assertEquals(1, nextStarted(activity).getParcelableArrayListExtra(ShowExpresswayCamActivity.PARAM_CAMS).size());

        // With true, the first A1 event already starts the expressway screen, named in
        // PARAM_EXPRESSWAY.
        EventBus.getDefault().post(new ShowExpresswayEvent("A1", true));
        Intent intent = nextStarted(activity);
        assertEquals("A1", intent.getStringExtra(ShowExpresswayCamActivity.PARAM_EXPRESSWAY));
        ShowExpresswayCamActivity screen = Robolectric.buildActivity(ShowExpresswayCamActivity.class, intent).setup().get();
        BulkCamView cams = screen.findViewById(R.id.bulk_cam_view);
        assertEquals(CamViewMode.SINGLE, cams.mode);
        // The screen opens in single mode on Archway, the first A1 camera in sorted order.
        assertEquals(ARCHWAY, cams.singleCamView.camImageView.camera.id);
        screen.findViewById(R.id.grid).performClick();
        // The grid shows both A1 cameras; child 1 is Holloway, whose tap opens ShowCameraActivity.
        waitUntil(() -> cams.recyclerView.getChildCount() == 2);
        cams.recyclerView.getChildAt(1).findViewById(R.id.image_view).performClick();

        Intent show = nextStarted(screen);
        assertEquals(ShowCameraActivity.class.getName(), show.getComponent().getClassName());
        CamImageView2 camera = Robolectric.buildActivity(ShowCameraActivity.class, show).setup().get()
                .findViewById(R.id.cam_image_view);
        assertEquals(HOLLOWAY, camera.camera.id);
        camera.camView.setImageDrawable(null);
        // The drawable is cleared first, so a non-null drawable after the swipe down proves the
        // swipe reloaded the image.
        swipe(camera, 0, 200);
        assertNotNull(camera.camView.getDrawable());

        // Rebuilding from the same intent opens in grid mode, so the mode chosen before is kept.
        screen = Robolectric.buildActivity(ShowExpresswayCamActivity.class, intent).setup().get();
        assertEquals(CamViewMode.GRID, ((BulkCamView) screen.findViewById(R.id.bulk_cam_view)).mode);
    }

    static Camera camera(String id, String location) {
        Camera c = new Camera();
        c.id = id;
        c.location = location;
        return c;
    }

    @Test
    public void indexExpresswayAndSearchRules() {
        // The fragment is never attached; its fields are set directly to test its rules alone.
        ViewCameraFragment fragment = new ViewCameraFragment();
        Camera a1 = camera("1", "A1 North"), a2 = camera("2", "A2 East"), a1b = camera("3", "A1 South");
        fragment.cameras = new ArrayList<>(Arrays.asList(a1, a2, a1b));
        fragment.currentIndex = 2;
        // findCameraIndex moves currentIndex to the position of the given id, here 1, and leaves
        // it unchanged for an unknown id.
        fragment.findCameraIndex("2");
        assertEquals(1, fragment.currentIndex);
        fragment.findCameraIndex("unknown");
        assertEquals(1, fragment.currentIndex);

        assertEquals(Arrays.asList(a1, a1b), fragment.filterCamerasByExpressway("A1", fragment.cameras));
        // "East" finds nothing even though it appears in "A2 East", so this filter is not a plain
        // contains test.
        assertEquals(0, fragment.filterCamerasByExpressway("East", fragment.cameras).size());

        // A call repeats only for the same expressway as the last call. Once lastExpresswayTime is
        // moved back 2600 ms the same A2 no longer counts. null never repeats, even twice in a
        // row.
        assertFalse(fragment.isRepeatedExpressway("A1"));
        assertTrue(fragment.isRepeatedExpressway("A1"));
        assertFalse(fragment.isRepeatedExpressway("A2"));
        fragment.lastExpresswayTime -= 2600;
        assertFalse(fragment.isRepeatedExpressway("A2"));
        assertFalse(fragment.isRepeatedExpressway(null));
        assertFalse(fragment.isRepeatedExpressway(null));

        CameraListAdapter adapter = new CameraListAdapter(RuntimeEnvironment.getApplication(), fragment.cameras);
        // "2 eA" matches "A2 East" and "north" does not. A camera with no location passes the
        // "north" filter.
        assertTrue(adapter.filterObject(a2, "2 eA"));
        assertFalse(adapter.filterObject(a2, "north"));
        assertTrue(adapter.filterObject(camera("4", null), "north"));
    }
}
