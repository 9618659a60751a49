/*
 * Drives the favourites feature under Robolectric: the add-favourite screen opened from a camera,
 * the favourites tab with its group spinner and single, list and grid camera views, the editor
 * that reorders and removes cameras by drag and swipe, the group rename and delete screen, and the
 * FavCameraManager rules under them. Each test seeds groups and cameras through the shared
 * manager, starts the app through the base class, then checks both widgets and what the manager
 * reads back. Screens started for a result are built from the intent the caller recorded, and
 * their result is handed back with receiveResult so the caller's reload path runs. Gestures are
 * built as MotionEvent sequences, with the main looper idled between steps.
 */
package com.evtaren.app.trafficcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.camview.SingleCamView;
import com.evtaren.app.trafficcam.ldn.LondonCamActivity;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.DatabaseHelper;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.view.SimpleRecyclerListAdapter;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavouritesTest extends AppTestBase {

    /**
     * Camera ids stored as favourites; C0 is looked up in the app's current feed, so the feed must
     * know it, and the order tests expect them back in the order they were added.
     */
    private static final String C0 = "JamCams_00001.01251", C1 = "JamCams_00001.01252",
            C2 = "JamCams_00001.02151";
    /**
     * Groups are compared with equals against groups read back from the store and against fresh
     * instances such as new FavGroup("Home"), so these checks rely on two groups with the same
     * name being equal.
     */
    private static final FavGroup A = new FavGroup("A"), B = new FavGroup("B");
    /**
     * Seeds favourites before a screen opens and reads back what a screen wrote, so each assertion
     * on it checks the stored data rather than widget state.
     */
    private final FavCameraManager manager = new FavCameraManager();

    /** Spinners tell their listener at layout, as on a device, not inside setSelection. */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // Cleared after each test so the property does not carry over into other test classes run
        // in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The add-favourite screen as the camera menu opens it. */
    @Test
    public void addFavouriteScreen() {
        LondonCamActivity app = startApp();
        // openAddFavourite only records a started intent; the screen is then built from that
        // intent so its lifecycle runs under the test.
        app.openAddFavourite(app.currentFeed.getCamera(C0));
        AddFavouriteCamActivity screen = Robolectric.buildActivity(AddFavouriteCamActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // no group yet: the new-group dialog is open at once, OK only for a new, non-empty name
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no group stored yet, the screen opens the new-group dialog by itself during setup,
        // so no click is needed to reach it.
        assertTrue(dialog.isShowing());
        View ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        EditText name = dialog.findViewById(R.id.new_group_text);
        // OK is disabled for the empty name, enabled as soon as text is typed, and disabled again
        // when the clear button empties the field; clearing also puts the empty-name error on the
        // input layout.
        assertFalse(ok.isEnabled());
        name.setText("A");
        assertTrue(ok.isEnabled());
        dialog.findViewById(R.id.clear_group_name).performClick();
        assertFalse(ok.isEnabled());
        assertEquals(screen.getString(R.string.error_empty_group_name),
                ((TextInputLayout) dialog.findViewById(R.id.new_group_input_layout)).getError());
        name.setText("A");
        // confirm clicks OK and idles the main looper, so group A exists and holds C0 before the
        // manager is queried.
        confirm();
        assertEquals(Arrays.asList(A), manager.getFavGroupByCamId(C0));

        // A second group named A is refused: OK stays disabled and the layout shows the
        // group-exists error instead of the empty-name one.
        screen.findViewById(R.id.add_group).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_group_text)).setText("A");
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertEquals(screen.getString(R.string.error_group_exists),
                ((TextInputLayout) dialog.findViewById(R.id.new_group_input_layout)).getError());
        // Dismissed without OK, so no group is created and the list still has one row.
        dialog.dismiss();

        // the group's row removes the camera, then adds it again
        ListView list = screen.findViewById(R.id.list);
        // populateItems makes the ListView build its adapter rows, which do not appear otherwise;
        // it is called again after each change so getChildAt returns a row bound to the new state.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.delete_fav_image).performClick();
        assertFalse(manager.isCamInFav(C0));
        shadowOf(list).populateItems();
        // Once the camera is removed, the row hides its delete icon and leaves the add icon that
        // puts the camera back.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.delete_fav_image).getVisibility());
        list.getChildAt(0).findViewById(R.id.add_fav_image).performClick();
        assertTrue(manager.isCamInFav(C0));

        // Back ends the screen with RESULT_OK after a remove and re-add, so the caller learns that
        // favourites may have changed.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // opened with no camera and no group: a name confirmed in the new-group dialog adds nothing
        manager.deleteFavouriteGroup(A);
        // This intent carries no camera, and the check below shows that confirming a name then
        // leaves group B unstored as well.
        Robolectric.buildActivity(AddFavouriteCamActivity.class, new Intent(app, AddFavouriteCamActivity.class)).setup();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_group_text)).setText("B");
        confirm();
        assertFalse(manager.groupExists(B));
    }

    /** With a favourite stored, the app opens on the favourites tab. */
    @Test
    public void favouritesTab() throws Exception {
        // Two groups with cameras plus group C, created through the DAO so it holds no camera; B
        // is saved as the last viewed group, so the tab must open on B rather than on the first
        // group.
        manager.addFavouriteCam(C0, "A", true);
        manager.addFavouriteCam(C1, "A", false);
        manager.addFavouriteCam(C2, "B", true);
        DatabaseHelper.get().getFavGroupDao().create(new FavGroup("C"));
        TrafficCamPreferences.get().setLastViewFavGroup(B);
        LondonCamActivity app = startApp();
        // The tab loads its groups and its camera asynchronously, so the test waits first for the
        // fragment and then for the single view to get a camera.
        waitUntil(() -> shown(app) instanceof FavouritesFragment);
        View root = shown(app).getView();
        Spinner spinner = root.findViewById(R.id.group_spinner);
        BulkCamView bulk = root.findViewById(R.id.bulk_cam_view);
        SingleCamView single = bulk.singleCamView;
        waitUntil(() -> single.camImageView.camera != null);
        // The spinner lists A, B, C at indices 0, 1, 2, so selecting B here comes from the saved
        // preference.
        assertEquals(B, spinner.getSelectedItem());
        assertEquals(C2, single.camImageView.camera.id);
        // back from the edit screen, the edited group stays selected
        root.findViewById(R.id.edit_group).performClick();
        // The edit screen is never built: a cancelled result is fed straight back, and on reload
        // the tab must keep B instead of falling back to index 0.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> true);
        assertEquals(B, spinner.getSelectedItem());

        // The listener fires at layout because of the property set before each test; it shows A's
        // first camera C0 and saves A as the last viewed group.
        spinner.setSelection(0);
        waitUntil(() -> single.camImageView.camera.id.equals(C0));
        assertEquals(A, TrafficCamPreferences.get().getLastViewFavGroup());
        // A 200 px swipe left moves to the next camera in the group and a swipe right moves back,
        // so the order C0, C1 is followed.
        swipe(single.camImageView, -200, 0);
        assertEquals(C1, single.camImageView.camera.id);
        swipe(single.camImageView, 200, 0);
        assertEquals(C0, single.camImageView.camera.id);
        // A downward swipe and the refresh button each load the shown image again; reloads detects
        // that by clearing the drawable first.
        assertTrue(reloads(single, () -> swipe(single.camImageView, 0, 200)));
        assertTrue(reloads(single, () -> root.findViewById(R.id.refresh).performClick()));

        // The list button saves LIST as the mode, hides the single view and uses a non-grid layout
        // manager; the grid button then saves GRID and swaps in a GridLayoutManager.
        root.findViewById(R.id.list).performClick();
        assertEquals(CamViewMode.LIST, TrafficCamPreferences.get().getFavCamMode());
        assertEquals(View.GONE, single.getVisibility());
        assertFalse(bulk.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        root.findViewById(R.id.grid).performClick();
        assertEquals(CamViewMode.GRID, TrafficCamPreferences.get().getFavCamMode());
        assertTrue(bulk.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // Group A has two cameras, so the grid settles at two children; tapping the second image
        // starts ShowCameraActivity with C1 as its camera extra.
        waitUntil(() -> bulk.recyclerView.getChildCount() == 2);
        bulk.recyclerView.getChildAt(1).findViewById(R.id.image_view).performClick();
        Intent shownCam = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowCameraActivity.class.getName(), shownCam.getComponent().getClassName());
        assertEquals(C1, ((Camera) shownCam.getParcelableExtra(ShowCameraActivity.PARAM_CAM)).id);

        // Index 2 is the empty group C: the no-favourites text appears and the whole camera view
        // is hidden.
        spinner.setSelection(2);
        waitUntil(() -> root.findViewById(R.id.no_fav_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bulk.getVisibility());

        // the group passed in wins over the last viewed one (C); the mode is kept
        app.showFavouritesFragment(B);
        // executePendingTransactions commits the fragment replacement at once, so shown returns
        // the new fragment and its view; the new fragment reads GRID back from preferences.
        app.getSupportFragmentManager().executePendingTransactions();
        View root2 = shown(app).getView();
        waitUntil(() -> B.equals(((Spinner) root2.findViewById(R.id.group_spinner)).getSelectedItem()));
        assertEquals(CamViewMode.GRID, ((BulkCamView) root2.findViewById(R.id.bulk_cam_view)).mode);

        // With every group deleted, the tab shows the no-group text and hides the group section.
        for (FavGroup group : manager.getAllFavGroups()) manager.deleteFavouriteGroup(group);
        app.showFavouritesFragment();
        app.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, shown(app).getView().findViewById(R.id.no_group_text).getVisibility());
        assertEquals(View.GONE, shown(app).getView().findViewById(R.id.group_section).getVisibility());
    }

    /** The edit screen as the favourites tab opens it: drag, swipe, reset, save. */
    @Test
    public void editFavourites() {
        LondonCamActivity app = startApp();
        // Stores C0, C1, C2 in A in that order, with only C0 passed true.
        for (String cam : new String[]{C0, C1, C2}) manager.addFavouriteCam(cam, "A", cam.equals(C0));
        app.showFavouritesFragment();
        app.getSupportFragmentManager().executePendingTransactions();
        View tab = shown(app).getView();
        tab.findViewById(R.id.edit_group).performClick();
        // The tab starts the editor for a result; the same intent is used at the end to hand the
        // editor's result back.
        Intent intent = shadowOf(app).getNextStartedActivityForResult().intent;
        EditFavouritesActivity screen =
                Robolectric.buildActivity(EditFavouritesActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View save = screen.findViewById(R.id.save), reset = screen.findViewById(R.id.reset);
        waitUntil(() -> list.getChildCount() == 3);
        // Save is hidden while the list still matches the stored order.
        assertEquals(View.INVISIBLE, save.getVisibility());

        // Dragging row 0 onto row 1 swaps C0 and C1 and shows both save and reset.
        drag(list, 0, 1);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.VISIBLE, reset.getVisibility());
        assertEquals(Arrays.asList(C1, C0, C2), camIds(list));
        // Reset restores the stored order C0, C1, C2 and hides save again.
        reset.performClick();
        assertEquals(Arrays.asList(C0, C1, C2), camIds(list));
        assertEquals(View.INVISIBLE, save.getVisibility());

        // Dragging row 2 up onto row 1 gives C0, C2, C1; swiping row 0 away then removes C0,
        // leaving C2, C1.
        drag(list, 2, 1);
        swipeAway(list, 0);
        assertEquals(Arrays.asList(C2, C1), camIds(list));
        // a tap on a row that the drag and swipe moved without a rebind
        for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).findViewById(R.id.text).performClick();
        // Save writes the edited list: C2 then C1 with orders renumbered from 0, and C0 no longer
        // in the group.
        save.performClick();
        List<FavCamera> stored = manager.getFavCamsInGroup(A);
        assertEquals(Arrays.asList(C2, C1), camIdsOf(stored));
        assertEquals(Arrays.asList(0, 1), Arrays.asList(stored.get(0).order, stored.get(1).order));
        assertTrue(screen.isFinishing());

        // back on the favourites tab, the groups reload with the new order
        SingleCamView single = ((BulkCamView) tab.findViewById(R.id.bulk_cam_view)).singleCamView;
        // Until the result arrives, the tab still shows C0; once the editor's result is delivered,
        // the tab reloads and shows C2, the new first camera.
        assertEquals(C0, single.camImageView.camera.id);
        shadowOf(app).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        waitUntil(() -> C2.equals(single.camImageView.camera.id));
    }

    /** The edit-group screen (and the editor's edit-group button): rename and delete, each result back on the editor. */
    @Test
    public void editGroup() {
        LondonCamActivity app = startApp();
        // C0 is in both groups, so after B is deleted, C0 is still a favourite in the renamed
        // group.
        manager.addFavouriteCam(C0, "A", true);
        manager.addFavouriteCam(C1, "A", false);
        manager.addFavouriteCam(C0, "B", true);
        // The editor opens on group A through the "g" extra.
        EditFavouritesActivity editor = Robolectric.buildActivity(EditFavouritesActivity.class,
                new Intent(app, EditFavouritesActivity.class).putExtra("g", A)).setup().get();
        Spinner spinner = editor.findViewById(R.id.group_spinner);

        // openGroupScreen clicks the editor's edit-group button and builds the group screen from
        // the recorded intent.
        EditFavouriteGroupActivity screen = openGroupScreen(editor);
        EditText name = screen.findViewById(R.id.fav_group_text);
        TextInputLayout input = screen.findViewById(R.id.group_name_input_layout);
        assertEquals("A", name.getText().toString());
        // A name of only spaces gets the empty-name error, the same as an empty field.
        name.setText("  ");
        screen.findViewById(R.id.rename).performClick();
        assertEquals(screen.getString(R.string.error_empty_group_name), input.getError());
        name.setText("B");
        screen.findViewById(R.id.rename).performClick();
        // Renaming to a group that exists is refused, and the screen stays open.
        assertEquals(screen.getString(R.string.error_group_exists), input.getError());
        assertFalse(screen.isFinishing());
        name.setText("Home");
        screen.findViewById(R.id.rename).performClick();
        // A valid rename finishes with RESULT_OK and the renamed message; Home keeps A's cameras
        // in order, and the group list reads B then Home.
        assertFinished(screen, R.string.msg_group_renamed);
        assertEquals(Arrays.asList(C0, C1), camIdsOf(manager.getFavCamsInGroup(new FavGroup("Home"))));
        assertEquals(Arrays.asList(B, new FavGroup("Home")), manager.getAllFavGroups());
        returnResult(screen, editor);
        // After the result, the editor's spinner lists two groups with Home second.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(new FavGroup("Home"), spinner.getAdapter().getItem(1));

        screen = openGroupScreen(editor);
        // Delete asks first: B still exists until the dialog is confirmed.
        screen.findViewById(R.id.delete).performClick();
        assertTrue(manager.groupExists(B));
        confirm();
        assertFinished(screen, R.string.msg_group_deleted);
        assertFalse(manager.groupExists(B));
        assertEquals(Arrays.asList(new FavGroup("Home")), manager.getFavGroupByCamId(C0));
        returnResult(screen, editor);
        // One group is left, so the editor stays open.
        assertEquals(1, spinner.getAdapter().getCount());
        assertFalse(editor.isFinishing());

        // Deleting the remaining group leaves no favourites at all, and the editor finishes on
        // that result.
        screen = openGroupScreen(editor);
        screen.findViewById(R.id.delete).performClick();
        confirm();
        returnResult(screen, editor);
        assertTrue(editor.isFinishing());
        assertFalse(manager.hasFav());
    }

    /** FavCameraManager's rules, and toCams keeping one entry per favourite. */
    @Test
    public void favouriteRules() {
        LondonCamActivity app = startApp();
        // C1 is added to A twice but is listed once; an id the feed does not know is still stored;
        // orders run 0, 1, 2 in the order added.
        manager.addFavouriteCam(C0, "A", true);
        manager.addFavouriteCam(C1, "A", false);
        manager.addFavouriteCam(C1, "A", false);
        manager.addFavouriteCam("gone", "A", false);
        manager.addFavouriteCam(C1, "B", true);
        List<FavCamera> inA = manager.getFavCamsInGroup(A);
        assertEquals(Arrays.asList(C0, C1, "gone"), camIdsOf(inA));
        assertEquals(2, inA.get(2).order);
        // After C0 is removed, updateFavCamsInGroup rewrites A from the list read back, so C2
        // added next follows C1 and gone with order 2.
        manager.deleteFavouriteCam(C0, A);
        manager.updateFavCamsInGroup(A, manager.getFavCamsInGroup(A));
        manager.addFavouriteCam(C2, "A", false);
        inA = manager.getFavCamsInGroup(A);
        assertEquals(Arrays.asList(C1, "gone", C2), camIdsOf(inA));
        assertEquals(2, inA.get(2).order);

        // C0 is now in no group, and C1 is in both, listed as A then B.
        assertTrue(manager.groupExists(B));
        assertFalse(manager.groupExists(new FavGroup("C")));
        assertTrue(manager.isCamInFav(C1));
        assertFalse(manager.isCamInFav(C0));
        assertEquals(Arrays.asList(A, B), manager.getFavGroupByCamId(C1));

        // A's three favourites plus B's one give four entries: C1, null for the unknown id, C2,
        // and C1 again, so toCams neither drops unknown ids nor merges duplicates across groups.
        List<FavCamera> favs = new ArrayList<>(inA);
        favs.addAll(manager.getFavCamsInGroup(B));
        List<Camera> cams = ((CamApplication) app.getApplication()).toCams(favs);
        assertEquals(4, cams.size());
        assertEquals(C1, cams.get(0).id);
        assertNull(cams.get(1));
        assertEquals(C1, cams.get(3).id);
    }

    /**
     * The fragment now in the main container, where the activity swaps the list and the favourites
     * tab.
     */
    private static Fragment shown(LondonCamActivity app) {
        return app.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static EditFavouriteGroupActivity openGroupScreen(EditFavouritesActivity editor) {
        editor.findViewById(R.id.edit_group).performClick();
        // The intent is peeked rather than taken, so returnResult can still take it later with
        // getNextStartedActivityForResult.
        return Robolectric.buildActivity(EditFavouriteGroupActivity.class,
                shadowOf(editor).peekNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Clicks OK on the newest dialog, then idles the main looper so work posted by the click
     * finishes before any check.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that a group screen finished with RESULT_OK and with the given message in its
     * OUT_MESSAGE extra.
     */
    private static void assertFinished(Activity screen, int message) {
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(message),
                shadowOf(screen).getResultIntent().getStringExtra(EditFavouriteGroupActivity.OUT_MESSAGE));
    }

    private static void returnResult(Activity screen, Activity caller) {
        // Hands the finished screen's result code and intent to the caller under the request it
        // recorded, so the caller's result handling runs as it would on a device.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitUntil(() -> true);
    }

    /** Whether the action asks for the shown camera's image again (Picasso sets a drawable). */
    private static boolean reloads(SingleCamView single, Runnable action) {
        // Clearing the drawable first means a non-null drawable afterwards shows that the action
        // loaded the image again.
        single.camImageView.camView.setImageDrawable(null);
        action.run();
        return single.camImageView.camView.getDrawable() != null;
    }

    private static List<String> camIds(RecyclerView list) {
        // Reads the adapter's items, not the row views, so it reflects moves and removals even
        // before rows are rebound.
        return camIdsOf(((SimpleRecyclerListAdapter<FavCamera>) list.getAdapter()).getAllItems());
    }

    private static List<String> camIdsOf(List<FavCamera> favs) {
        List<String> ids = new ArrayList<>();
        for (FavCamera fav : favs) ids.add(fav.camId);
        return ids;
    }

    private static void swipe(View view, float dx, float dy) {
        // A single-step gesture from (300, 300) in the view's own coordinates.
        touch(view, 300, 300, dx, dy, 1);
    }

    /** Presses the row's handle and moves it past the other row, as a finger does. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = list.getChildAt(from), handle = row.findViewById(R.id.handle);
        // Starts at the centre of the handle on the row's middle line and moves 1.5 times the gap
        // to the target row in four steps, so the row passes the target's middle; with 100 px
        // rows, moving from 0 to 1 goes 150 px down.
        touch(list, handle.getLeft() + handle.getWidth() / 2f, row.getTop() + row.getHeight() / 2f,
                0, (list.getChildAt(to).getTop() - row.getTop()) * 1.5f, 4);
    }

    private static void swipeAway(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // Starts 10 px from the left edge and moves 80% of the list width to the right, far enough
        // for the row to be swiped off.
        touch(list, 10, row.getTop() + row.getHeight() / 2f, list.getWidth() * 0.8f, 0, 4);
    }

    /** Down, moves, up; then lets animations end and draws once (ItemTouchHelper cleans up there). */
    private static void touch(View view, float x, float y, float dx, float dy, int moves) {
        // A 100 ms idle first lets animations and posted work from an earlier gesture finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Every event shares down time t; move i comes at t + 20i and the up 10 ms after the last
        // move, so four moves land at t+20 to t+80 and the up at t+90.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= moves; i++) {
            // Move i reaches i/moves of the offset, so the last move lands exactly on (x+dx,
            // y+dy); idling after each move lets the touch handling react.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / moves, y + dy * i / moves, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + 20 * moves, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bitmap is sized to the view, and createBitmap throws for a zero width or height, so
        // the view must already be laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
