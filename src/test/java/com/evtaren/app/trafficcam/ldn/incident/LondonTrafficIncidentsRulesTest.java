/*
 * Checks the rules under the incidents screen without the screen itself.
 * BaseTrafficIncidentsActivity.groupIt is tested on ordering, LondonCamUtil.parseJson on
 * disruption fields, and TrafficIncidentsAdapter on out-of-range positions and null data. The
 * incidents are built with only id and type set, since that is all these rules read here.
 */
package com.evtaren.app.trafficcam.ldn.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.BaseTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.incident.TrafficIncidentGroup;
import com.evtaren.app.trafficcam.incident.TrafficIncidentsAdapter;
import com.evtaren.app.trafficcam.ldn.LondonCamUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules under the incidents screen: grouping, the disruption parser, the list adapter on bad positions. */
public class LondonTrafficIncidentsRulesTest extends AppTestBase {

    private static LondonTrafficIncident incident(String id, String type) {
        LondonTrafficIncident incident = new LondonTrafficIncident();
        incident.id = id;
        incident.type = type;
        return incident;
    }

    @Test
    public void groupItSortsGroupsAndKeepsFeedOrderWithin() {
        // The feed order is b1, a, b2, c. Grouping uses the whole type string, so "Works" and
        // "Works / Planned" form separate groups. The groups come out sorted by name: Collisions,
        // Works, Works / Planned. Inside Works, b1 stays before b2.
        LondonTrafficIncident b1 = incident("1", "Works"), a = incident("2", "Collisions"),
                b2 = incident("3", "Works"), c = incident("4", "Works / Planned");
        ArrayList<TrafficIncidentGroup> groups =
                BaseTrafficIncidentsActivity.groupIt(new ArrayList<>(List.of(b1, a, b2, c)));

        assertEquals(3, groups.size());
        assertEquals("Collisions", groups.get(0).name);
        assertEquals("Works", groups.get(1).name);
        assertEquals(List.of(b1, b2), groups.get(1).incidents);
        assertEquals("Works / Planned", groups.get(2).name);
        // An empty list gives an empty group list rather than an error.
        assertTrue(BaseTrafficIncidentsActivity.groupIt(new ArrayList<>()).isEmpty());
    }

    @Test
    public void deserializerJoinsCategoryAndSubcategory() {
        // T1 has both category and subCategory; T2 has an empty subCategory, which checks how the
        // joined type is built.
        String json = "[{\"disruptionId\":\"T1\",\"category\":\"Works\",\"subCategory\":\"Planned Works\","
                + "\"startLat\":51.5,\"startLon\":-0.12,\"comments\":\"Lane closed\"},"
                + "{\"disruptionId\":\"T2\",\"category\":\"Collisions\",\"subCategory\":\"\","
                + "\"startLat\":51.4,\"startLon\":-0.1,\"comments\":\"Crash\"}]";
        List<LondonTrafficIncident> incidents = LondonCamUtil.parseJson(json, LondonTrafficIncidents.class).incidents;

        assertEquals(2, incidents.size());
        LondonTrafficIncident first = incidents.get(0);
        assertEquals("T1", first.getId());
        // The type joins category and subCategory with " / ", as the group names on the screen
        // show.
        assertEquals("Works / Planned Works", first.getType());
        assertEquals(51.5, first.getLatitude(), 0);
        assertEquals(-0.12, first.getLongitude(), 0);
        assertEquals("Lane closed", first.getMessage());
        // With an empty subCategory the type is the category alone, with no trailing separator.
        assertEquals("Collisions", incidents.get(1).getType());
    }

    @Test
    public void adapterAnswersEmptyOnBadPositions() {
        LondonTrafficIncident only = incident("1", "Works");
        // The adapter gets one group holding one incident; the click listener does nothing,
        // because only lookups are checked.
        TrafficIncidentsAdapter adapter = new TrafficIncidentsAdapter(RuntimeEnvironment.getApplication(),
                BaseTrafficIncidentsActivity.groupIt(new ArrayList<>(List.of(only))), t -> {});

        // Only group 0 child 0 exists. Any other child, group or negative index gives null, and an
        // unknown group reports zero children rather than throwing.
        assertEquals(only, adapter.getChild(0, 0));
        assertNull(adapter.getChild(0, 1));
        assertNull(adapter.getChild(3, 0));
        assertNull(adapter.getGroup(-1));
        assertEquals(0, adapter.getChildrenCount(1));

        // Passing null data empties the adapter, after which every lookup answers zero or null.
        adapter.repopulateData(null);
        assertEquals(0, adapter.getGroupCount());
        assertEquals(0, adapter.getChildrenCount(0));
        assertNull(adapter.getChild(0, 0));
    }
}
