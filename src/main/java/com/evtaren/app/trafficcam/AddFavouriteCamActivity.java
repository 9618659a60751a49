/*
 * Lets the user add one camera, whose id arrives as an intent extra, to favourite groups or remove
 * it from them. onCreate loads the camera, creates the FavCameraManager and builds the group list.
 * getGroupNames reloads favGroups and camGroups each time it runs, and every add or remove pushes
 * fresh names into the adapter. The new-group dialog keeps OK disabled until validateGroupName
 * accepts the typed name, which is checked against favGroups. Pressing back returns RESULT_OK with
 * an empty intent.
 */
package com.evtaren.app.trafficcam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.toast.ToastCompat;
import com.evtaren.app.trafficcam.core.FavGroupListAdapter;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;
import java.util.List;

public class AddFavouriteCamActivity extends AppCompatActivity {

    /**
     * Intent extra key under which the caller passes the camera id, as openAddFavourite in
     * BaseTrafficCamActivity does.
     */
    public static final String PARAM_CAMERA_ID = "c_id";
    public ListView listView;
    public FavGroupListAdapter groupAdapter;
    public Camera camera;
    public FavCameraManager favCameraManager;
    public List<FavGroup> favGroups;
    /**
     * Groups that already hold the current camera; isCamCurrentlyInFav reads it, so it is only set
     * once getGroupNames has run.
     */
    public List<FavGroup> camGroups;

    /**
     * Static bridge that the dialog's TextWatcher calls to run validation on this activity
     * instance.
     */
    public static boolean isGroupNameValid(AddFavouriteCamActivity addFavouriteCamActivity, TextInputLayout textInputLayout, String groupName) {
        return addFavouriteCamActivity.validateGroupName(textInputLayout, groupName);
    }

    public static void clearText(EditText editText, View view) {
        editText.setText("");
    }

    public static void doNothing(DialogInterface dialogInterface, int which) {
    }

    /**
     * Initializes support toolbar
     */
    private void initSupportToolbar() {
        TrafficCamUtil.setSupportToolbar(this);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public final void loadCamera() {
        Intent intent = getIntent();
        if (intent != null) {
            String cameraId = intent.getStringExtra(PARAM_CAMERA_ID);
            this.camera = TrafficCamUtil.getCamApp(this).getCamera(cameraId);
        }
    }

    public final ArrayList<String> getGroupNames() {
        this.favGroups = this.favCameraManager.getAllFavGroups();
        // With no camera, camGroups is an empty list, so isCamCurrentlyInFav returns false for
        // every name.
        this.camGroups = this.camera == null ? new ArrayList<>() : this.favCameraManager.getFavGroupByCamId(this.camera.id);
        ArrayList<String> groupNames = new ArrayList<>();

        // A null or empty favGroups yields an empty list, which setupList treats as a reason to
        // open the new-group dialog at once.
        if (this.favGroups != null && favGroups.size() > 0) {
            for (FavGroup group : this.favGroups) {
                groupNames.add(group.name);
            }
        }
        return groupNames;
    }

    public final void onAddGroupClick(View view) {
        showNewGroupDialog();
    }

    public final void addGroup(EditText editText, DialogInterface dialogInterface, int which) {
        if (this.camera == null) {
            return;
        }
        // Passes true as the last argument, where addCamToFavGroup passes false for an existing
        // group.
        this.favCameraManager.addFavouriteCam(this.camera.id, editText.getText().toString(), true);
        refreshGroups();
    }

    public final void showNewGroupDialog() {
        final View view = getLayoutInflater().inflate(R.layout.add_group, null);
        final TextInputLayout textInputLayout = AppHelper.findById(view, R.id.new_group_input_layout);
        final EditText editText = AppHelper.findById(view, R.id.new_group_text);

        AppHelper.findById(view, R.id.clear_group_name).setOnClickListener(v -> clearText(editText, v));

        AlertDialog newGroupDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.new_group_prompt))
                .setView(view)
                .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> doNothing(dialog, which))
                .setPositiveButton(getString(android.R.string.ok), (dialog, which) -> addGroup(editText, dialog, which))
                .create();

        // The dialog is built but not shown once the activity is finishing, since showing a dialog
        // for a departing window can fail.
        if (isFinishing()) {
            return;
        }

        newGroupDialog.show();

        // getButton only returns the button after show(), so this must follow show().
        final Button button = newGroupDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK starts disabled because the field starts empty, which validation rejects.
        button.setEnabled(false);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Re-validates after every edit; this both sets or clears the error text and
                // toggles OK.
                button.setEnabled(isGroupNameValid(AddFavouriteCamActivity.this, textInputLayout, editText.getText().toString()));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    public final void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void setupList() {
        this.listView = findViewById(R.id.list);

        ArrayList<String> groupNames = getGroupNames();
        this.groupAdapter = new FavGroupListAdapter(this, groupNames);
        this.listView.setAdapter(this.groupAdapter);
        this.listView.setVisibility(View.VISIBLE);

        // With no groups at all, the user is prompted straight away to create a first one.
        if (groupNames.size() == 0) {
            showNewGroupDialog();
        }
    }

    public final void refreshGroups() {
        // Needs setupList to have run first, since groupAdapter is only created there.
        this.groupAdapter.update(getGroupNames());
    }

    public final boolean validateGroupName(TextInputLayout textInputLayout, String groupName) {
        // For example, "" shows the empty-name error, and a name that equals an existing FavGroup
        // shows the exists error; otherwise the name is accepted.
        if (groupName.length() == 0) {
            textInputLayout.setError(getString(R.string.error_empty_group_name));
            return false;
        } else if (favGroups.contains(new FavGroup(groupName))) {
            textInputLayout.setError(getString(R.string.error_group_exists));
            return false;
        } else {
            // Setting an empty error replaces any error shown earlier.
            textInputLayout.setError("");
            return true;
        }
    }

    public void addCamToFavGroup(String groupName) {
        if (this.camera == null) {
            return;
        }
        this.favCameraManager.addFavouriteCam(this.camera.id, groupName, false);
        refreshGroups();
        ToastCompat.makeText(this, getString(R.string.added), Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares by name only, against camGroups from the last refresh.
     */
    public boolean isCamCurrentlyInFav(String groupName) {
        for (FavGroup group : this.camGroups) {
            if (group.name.equals(groupName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so it is in place when the activity
        // finishes.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fav_cam);
        initSupportToolbar();
        loadCamera();
        // Must be created before setupList, because getGroupNames queries it.
        this.favCameraManager = new FavCameraManager();
        View addGroupButton = findViewById(R.id.add_group);
        addGroupButton.setOnClickListener(view -> onAddGroupClick(view));

        TextView textView = findViewById(R.id.cam_location);
        if (this.camera != null) {
            textView.setText(this.camera.location);
        }

        // Runs last so the camera and manager are ready for getGroupNames.
        setupList();
    }

    public void removeCamFromFavGroup(String groupName) {
        if (this.camera == null) {
            return;
        }
        this.favCameraManager.deleteFavouriteCam(this.camera.id, new FavGroup(groupName));
        refreshGroups();
        ToastCompat.makeText(this, getString(R.string.removed), Toast.LENGTH_SHORT).show();
    }
}
