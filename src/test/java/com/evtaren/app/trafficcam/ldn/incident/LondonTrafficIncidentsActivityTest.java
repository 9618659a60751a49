/*
 * Runs LondonTrafficIncidentsActivity end to end against TflServer, which serves a temporary
 * folder whose disruptions.json starts as a copy of the sample data and is rewritten later to
 * drive refreshes. The map is obtained through getMapAsync followed by an idle, row maps a flat
 * list position to its child view, and markerAt finds a marker by exact coordinates. The single
 * test runs in a fixed order, and later steps rely on state left by earlier ones. That order is:
 * grouping and expansion, markers and the first camera position, list and map taps, map buttons, a
 * refresh with a link, an empty refresh, and Up.
 */
package com.evtaren.app.trafficcam.ldn.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.TflServer;
import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.evtaren.app.trafficcam.ldn.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Path;

/** The incidents screen on the TfL stand-in's disruptions. */
public class LondonTrafficIncidentsActivityTest extends AppTestBase {

    /**
     * A fresh folder per test lets the test overwrite disruptions.json without touching
     * TflServer.SAMPLE_DATA.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row at the flat position (the list shows all of it). */
    private static View row(ExpandableListView list, int flatPosition) {
        // getChildAt counts from the first visible row, so a position scrolled out of view gives
        // null rather than its row.
        return list.getChildAt(flatPosition - list.getFirstVisiblePosition());
    }

    private static Marker markerAt(GoogleMap map, double lat, double lng) {
        // LatLng equality is exact, so the coordinates must match the feed's values exactly; get()
        // throws when no marker matches.
        return map.getMarkers().stream()
                .filter(m -> m.getPosition().equals(new LatLng(lat, lng))).findFirst().get();
    }

    /** Robolectric leaves Activity.navigateUpTo (the system's part of Up) undone: this records it. */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        /**
         * The field is static because Robolectric creates the shadow itself; it keeps the last Up
         * intent for the test to read.
         */
        static Intent up;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            up = intent;
            // Returning true reports the Up navigation as handled.
            return true;
        }
    }

    /**
     * The shadow applies to this test only, so other tests keep Robolectric's own Activity shadow.
     */
    @Config(shadows = UpShadow.class)
    @Test
    public void incidentsScreenWorksOnStandInData() throws Exception {
        Path data = folder.getRoot().toPath();
        Path disruptions = data.resolve("disruptions.json");
        Files.copy(TflServer.SAMPLE_DATA.resolve("disruptions.json"), disruptions);
        TflServer.start(data);

        LondonTrafficIncidentsActivity activity =
                Robolectric.buildActivity(LondonTrafficIncidentsActivity.class).setup().get();
        ExpandableListView list = activity.getExpandableListView();
        // The adapter is set only after the first load from the server, so its presence marks the
        // data as shown.
        waitUntil(() -> list.getExpandableListAdapter() != null);
        MapView mapView = activity.findViewById(R.id.map);
        // A one-element array is used because the map-ready lambda cannot assign a local variable.
        GoogleMap[] maps = new GoogleMap[1];
        mapView.getMapAsync(m -> maps[0] = m);
        // Idling delivers the map-ready callback; before this, maps[0] is still null.
        idle();
        GoogleMap map = maps[0];

        // groups by category, sorted; each expands to its incidents in feed order
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        String[] names = {"Collisions", "Special and Planned Events / Events", "Works / Planned Works",
                "Works / Utility Works"};
        for (int g = 0; g < names.length; g++) {
            assertEquals(names[g], ((TextView) row(list, g).findViewById(R.id.incident_group_name)).getText().toString());
        }
        // Tapping the header at flat position 2 expands "Works / Planned Works". Its two incidents
        // then take flat positions 3 and 4, which the next asserts read.
        list.performItemClick(row(list, 2), 2, 2);
        idle();
        assertTrue(list.isGroupExpanded(2));
        assertEquals("[A3212] Millbank (SW1) (Westminster): Lane closed southbound for gas main works.",
                ((TextView) row(list, 3)).getText().toString());
        assertEquals("[A2] Old Kent Road (SE1) (Southwark): Bus lane suspended for resurfacing.",
                ((TextView) row(list, 4)).getText().toString());
        // The loading view is hidden once incidents are shown; the empty refresh below makes it
        // visible again.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        // a marker with its icon per incident; the map is on the last one
        assertEquals(5, map.getMarkers().size());
        // Every marker has an icon equal to the first marker's, so all incidents share a single
        // icon here.
        for (Marker m : map.getMarkers()) {
            assertNotNull(m.getIcon());
            assertEquals(map.getMarkers().get(0).getIcon(), m.getIcon());
        }
        assertEquals(new LatLng(51.489, -0.0655), map.getCameraPosition().target);
        // The zoom is compared with a delta of 0, so it must be exactly 15.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);

        // row tap: zoom to its marker, info window with type and message
        row(list, 3).performClick();
        // The row at flat position 3 is the Millbank incident, group 2 child 0, so the map centres
        // on its marker.
        Marker millbank = markerAt(map, 51.5012, -0.1245);
        assertEquals(millbank.getPosition(), map.getCameraPosition().target);
        assertTrue(millbank.isInfoWindowShown());
        assertEquals("Works / Planned Works", ((TextView) mapView.findViewById(R.id.type)).getText().toString());
        assertEquals(millbank.getSnippet(), ((TextView) mapView.findViewById(R.id.message)).getText().toString());

        // info-window tap: as a tap on its marker, the list goes to its incident
        list.collapseGroup(2);
        idle();
        map.performInfoWindowClick();
        idle();
        assertTrue(list.isGroupExpanded(2));
        // The selection is the packed position of group 2 child 0, the Millbank incident whose
        // info window is open.
        assertEquals(ExpandableListView.getPackedPositionForChild(2, 0), list.getSelectedPosition());

        // marker tap: the list goes to its incident
        map.performMarkerClick(markerAt(map, 51.556, -0.2795));
        idle();
        assertTrue(list.isGroupExpanded(1));
        assertEquals(ExpandableListView.getPackedPositionForChild(1, 0), list.getSelectedPosition());

        // map controls, once the map has loaded
        View traffic = activity.findViewById(R.id.traffic_button);
        View dayMode = activity.findViewById(R.id.day_mode_button);
        // The traffic and day-mode buttons become visible only after the map has loaded, hence the
        // wait.
        waitUntil(() -> traffic.getVisibility() == View.VISIBLE && dayMode.getVisibility() == View.VISIBLE);
        traffic.performClick();
        assertTrue(map.isTrafficEnabled());
        // The first tap sets a map style and the second clears it back to null, so day mode
        // toggles.
        dayMode.performClick();
        assertNotNull(map.getMapStyle());
        dayMode.performClick();
        assertNull(map.getMapStyle());

        View fullscreen = activity.findViewById(R.id.fullscreen_view);
        // The fullscreen button hides the list on one tap and shows it again on the next.
        fullscreen.performClick();
        assertEquals(View.GONE, list.getVisibility());
        fullscreen.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());

        // refresh loads again: a message with a link, which opens the browser
        Files.writeString(disruptions, "[{\"disruptionId\":\"L1\",\"category\":\"Works\",\"subCategory\":\"\","
                + "\"startLat\":51.5,\"startLon\":-0.1,\"comments\":\"See <a href=\\\"https://tfl.gov.uk/x\\\">TfL</a>\"}]");
        // The refresh reloads from the server, which now serves the rewritten file; a new adapter
        // object marks that load as done.
        activity.findViewById(R.id.refresh).performClick();
        waitUntil(() -> list.getExpandableListAdapter() != adapter);
        // One incident in the new answer leaves exactly one marker, so the old markers were
        // removed.
        assertEquals(1, map.getMarkers().size());
        // The single group is expanded so its incident row exists at flat position 1.
        list.expandGroup(0);
        idle();
        TextView link = (TextView) row(list, 1);
        Spanned text = (Spanned) link.getText();
        // The anchor in the comments text becomes a ClickableSpan; calling its onClick starts the
        // ACTION_VIEW intent checked below.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://tfl.gov.uk/x", browser.getDataString());

        // an empty answer shows "no item found"
        Files.writeString(disruptions, "[]");
        // The current adapter is kept so the wait can tell when the empty answer has replaced it.
        ExpandableListAdapter second = list.getExpandableListAdapter();
        activity.findViewById(R.id.refresh).performClick();
        waitUntil(() -> list.getExpandableListAdapter() != second);
        TextView loading = activity.findViewById(R.id.loading);
        // An empty answer reuses the loading view to show the no_item_found text.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(activity.getString(R.string.no_item_found), loading.getText().toString());

        // up goes back to the map screen
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(LondonCamActivity.class.getName(), UpShadow.up.getComponent().getClassName());
    }
}
