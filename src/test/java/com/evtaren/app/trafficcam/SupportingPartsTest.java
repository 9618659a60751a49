/*
 * Checks smaller parts of the app on their own: the manifest's backup agent and the preference
 * file it covers, the camera-list view model's event subscription, the web download helper against
 * a local HTTP server, distance maths, and the license dialog from a dummy activity and from the
 * map screen. Each test builds only what it checks, except the map one, which starts the whole
 * app.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.backup.BackupAgent;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.evtaren.app.map.AsyncLoadLicenseInfo;
import com.evtaren.app.map.LocationUtil;
import com.evtaren.app.trafficcam.event.CameraListAvailableEvent;
import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.CameraListViewModel;
import com.evtaren.app.trafficcam.network.WebDownloadRx;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Map;

public class SupportingPartsTest extends AppTestBase {

    /**
     * Only the start of the text is compared, so the rest of the license text can change without
     * breaking the tests.
     */
    private static final String LICENSE_START = "Open source software used by this app";

    private static String shownLicense() {
        // The license loads asynchronously, so this waits until the newest dialog is showing and
        // has a message view, then returns its text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void manifestBackupAgentBacksUpTheAppPreferences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The agent class is taken from the manifest's backupAgentName, so the test follows
        // whatever the manifest declares.
        Class<? extends BackupAgent> agentClass =
                Class.forName(app.getApplicationInfo().backupAgentName).asSubclass(BackupAgent.class);
        BackupAgent agent = Robolectric.buildBackupAgent(agentClass).create().get();
        // Reads by reflection the helper registered under "prefs" and the shared-preference file
        // names it backs up.
        Map<String, ?> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        String[] files = ReflectionHelpers.getField(helpers.get("prefs"), "mPrefGroups");

        TrafficCamPreferences.init(app).setLastViewedCamId("JamCams_9");

        assertEquals(1, files.length);
        // Writing through TrafficCamPreferences and reading the single backed-up file shows the
        // preferences live in that file under the key "cam".
        assertEquals("JamCams_9", app.getSharedPreferences(files[0], 0).getString("cam", null));
    }

    @Test
    public void viewModelTakesPostedCameraListsUntilCleared() {
        ViewModelStore store = new ViewModelStore();
        // Built through a provider and a store so that store.clear() can later clear the model.
        CameraListViewModel model = new ViewModelProvider(store,
                ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication()))
                .get(CameraListViewModel.class);
        ArrayList<Camera> cameras = new ArrayList<>();
        cameras.add(new Camera());

        EventBus.getDefault().post(new CameraListAvailableEvent(cameras));
        // A posted list becomes the value, a null list is ignored, and once the store is cleared
        // the model takes no more events, so the first list stays.
        assertSame(cameras, model.getInput().getValue());
        EventBus.getDefault().post(new CameraListAvailableEvent(null));
        assertSame(cameras, model.getInput().getValue());
        store.clear();
        EventBus.getDefault().post(new CameraListAvailableEvent(new ArrayList<>()));
        assertSame(cameras, model.getInput().getValue());
    }

    @Test
    public void webDownloadGivesBodyOrFailsOnErrorStatus() throws Exception {
        // Port 0 picks a free port; the handler echoes the X-Echo header as the body and answers
        // 404 for any path but /feed.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // String.valueOf gives "null" for a missing header, so a length can still be sent.
            String echo = String.valueOf(exchange.getRequestHeaders().getFirst("X-Echo"));
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/feed") ? 200 : 404, echo.length());
            exchange.getResponseBody().write(echo.getBytes());
            exchange.close();
        });
        server.start();
        try {
            String root = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("cams", WebDownloadRx.download(root + "/feed", request -> request.header("X-Echo", "cams")));
            // A null request customiser is accepted; a 404 makes download throw a RuntimeException
            // whose cause mentions code=404.
            RuntimeException error = assertThrows(RuntimeException.class, () -> WebDownloadRx.download(root + "/gone", null));
            assertTrue(error.getCause().getMessage(), error.getCause().getMessage().contains("code=404"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    @Test
    public void locationDistanceIsInMetres() {
        Location north = new Location("test");
        north.setLatitude(1);
        // One degree of latitude from the equator is about 110574 m and one of longitude along it
        // about 111319 m, each checked to within 1 m.
        assertEquals(110574, LocationUtil.distance(north, 0, 0), 1);
        assertEquals(111319, LocationUtil.distance(0, 0, 0, 1), 1);
    }

    @Test
    public void dummyActivityOpensAndAsyncLicenseInfoShowsTheLicense() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DummyActivity.class);
        // resolveActivity confirms that the manifest declares DummyActivity before it is built.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        DummyActivity activity = Robolectric.buildActivity(DummyActivity.class, intent).setup().get();
        assertTrue(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED));

        AsyncLoadLicenseInfo task = new AsyncLoadLicenseInfo(activity);
        task.execute();

        assertTrue(shownLicense().startsWith(LICENSE_START));
        // Once the task has shown the license, its progress dialog field is null.
        assertNull(task.progressDialog);
    }

    @Test
    public void mapActivityShowsGoogleLicense() {
        LondonCamActivity activity = startApp();

        activity.showGoogleLicense();

        assertTrue(shownLicense().startsWith(LICENSE_START));
    }
}
