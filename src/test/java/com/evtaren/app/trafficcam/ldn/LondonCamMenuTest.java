/*
 * Checks LondonCamActivity's bottom-sheet menu and the more-apps screen under Robolectric.
 * openSheet clicks the menu button, drains the main looper and returns the sheet's single table
 * row: its first cell opens the incidents screen and its second shows moreAppsFragment. sheetShown
 * reports whether a LondonCamBottomSheetFragment is still attached, which proves that a tap
 * dismissed the sheet. The second test opens more-apps through the sheet, then clicks each entry
 * in turn and checks what it started, logged or showed.
 */
package com.evtaren.app.trafficcam.ldn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.ConsentHelperUmp;
import com.evtaren.app.map.GoogleLicenseFromAssetsProvider;
import com.evtaren.app.trafficcam.AppTestBase;
import com.evtaren.app.trafficcam.ldn.incident.LondonTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The bottom-sheet menu and the more-apps screen. */
public class LondonCamMenuTest extends AppTestBase {

    /**
     * The get() throws if no sheet fragment was added, and the assert fails unless the sheet's
     * table holds exactly one row, so callers can rely on cells 0 and 1.
     */
    private static TableRow openSheet(LondonCamActivity activity) {
        activity.findViewById(R.id.menu).performClick();
        // Idling runs the work the click queued, such as the sheet's fragment transaction, so the
        // fragment list is read only after it has been committed.
        shadowOf(Looper.getMainLooper()).idle();
        LondonCamBottomSheetFragment sheet = (LondonCamBottomSheetFragment)
                activity.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof LondonCamBottomSheetFragment).findFirst().get();
        assertEquals(1, sheet.tableLayout.getChildCount());
        return (TableRow) sheet.tableLayout.getChildAt(0);
    }

    private static boolean sheetShown(LondonCamActivity activity) {
        return activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LondonCamBottomSheetFragment);
    }

    @Test
    public void menuSheetOpensIncidentsAndMoreApps() {
        LondonCamActivity activity = startApp();

        TableRow row = openSheet(activity);
        assertEquals(activity.getString(R.string.incidents), ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.more_apps), ((TextView) row.getChildAt(1)).getText().toString());
        row.getChildAt(0).performClick();
        // The incidents tap is only recorded by Robolectric; getNextStartedActivity pops that
        // recorded intent, so it can be read once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LondonTrafficIncidentsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sheetShown(activity));

        // A fresh sheet is needed because the incidents tap closed the first one.
        openSheet(activity).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.moreAppsFragment.isVisible());
        assertFalse(sheetShown(activity));
    }

    @Test
    public void moreAppsEntries() {
        LondonCamActivity activity = startApp();
        openSheet(activity).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // These entries belong to the more-apps fragment shown just above; the activity's
        // findViewById reaches them only once that fragment's view is attached.
        activity.findViewById(R.id.more_apps).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AppHelper.MY_APPS_URL, store.getDataString());

        activity.findViewById(R.id.privacy_statement).performClick();
        assertEquals(AppHelper.PRIVACY_STATEMENT_URL, shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.change_privacy_consent).performClick();
        // The consent entry is checked only by exactly one log line under ConsentHelperUmp.TAG,
        // not by any visible form.
        assertEquals(1, ShadowLog.getLogsForTag(ConsentHelperUmp.TAG).size());

        activity.findViewById(R.id.software_license).performClick();
        // The licence dialog appears some time after the click, so the test polls for a showing
        // dialog before reading its message view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView licence = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(licence.getText().toString().startsWith("Open source software used by this app"));

        // a licence that cannot be loaded shows a snackbar instead
        GoogleLicenseFromAssetsProvider failing =
                new GoogleLicenseFromAssetsProvider(activity, TrafficCamUtil.DEFAULT_THEME);
        // With licenseDialog cleared, subscribe on this separate provider ends in the "Unable to
        // retrieve license" snackbar on the activity's window instead of a dialog.
        failing.licenseDialog = null;
        failing.subscribe();
        waitUntil(() -> shows(activity.getWindow().getDecorView(), "Unable to retrieve license"));
    }
}
