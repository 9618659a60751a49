/*
 * Reads one FavGroup from the launch intent, fills the name field with it and wires the cancel,
 * rename and delete buttons. Rename first checks that the trimmed name is non-empty and not
 * already taken, then hands the change to FavCameraManager. Delete asks for confirmation in a
 * dialog before FavCameraManager removes the group. Cancel finishes without setting a result.
 */
package com.evtaren.app.trafficcam;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

/**
 * Renames or deletes one favourite group passed in the intent. On success it finishes with
 * RESULT_OK and a message under OUT_MESSAGE.
 */
public class EditFavouriteGroupActivity extends AppCompatActivity {
	/**
	 * Callers must use these constants as the extra keys, both to pass the group in and to read
	 * the message back.
	 */
	public static final String PARAM_GROUP = "g";
	public static final String OUT_MESSAGE = "m";
	// The group to process
	private FavGroup group;
	private FavCameraManager cameraManager;

	/**
	 * Used by the dialog's negative button. It only closes the dialog and leaves the activity
	 * open.
	 */
	private static void onCancelDialog(DialogInterface dialogInterface, int i) {
		dialogInterface.cancel();
	}

	// ------------------------------------------------------
	// Members
	// ------------------------------------------------------
	private EditText nameField;
	private RelativeLayout mainLayout;
	private TextInputLayout nameInputLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the inflated layout uses it.
		TrafficCamUtil.setTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_group);

		setTitle(getString(R.string.edit_group_title));

		initSupportToolbar();

		// The group must be read before the views are filled. If the extra is missing, group stays
		// null and the name field starts empty.
		readGroupFromIntent();

		cameraManager = new FavCameraManager();
		mainLayout = findViewById(R.id.mainLayout);
		nameField = findViewById(R.id.fav_group_text);
		if (group != null) {
			if (group.name != null) {
				nameField.setText(group.name);
				// Puts the cursor after the existing name so the user can keep typing.
				nameField.setSelection(
					nameField.getText().length()
				);
			}
		}

		nameInputLayout = findViewById(R.id.group_name_input_layout);

		bindButtons();
	}

	// ------------------------------------------------------
	// private methods
	// ------------------------------------------------------
	private void readGroupFromIntent() {
		final Intent intent = getIntent();
		if (intent != null) {
			group = intent.getParcelableExtra(PARAM_GROUP);
		}
	}

	private void initSupportToolbar() {
		//init toolbar
		TrafficCamUtil.setSupportToolbar(this);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void confirmDelete() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delete));
		// Because the dialog is not cancelable, the back key and outside touches do not close it,
		// and only the two buttons do.
		builder.setMessage(getString(R.string.warn_delete_group))
			.setCancelable(false)
			.setPositiveButton(
				getString(android.R.string.yes),
				(dialogInterface, i) -> {
					onConfirmDelete(dialogInterface, i);
				}
			)
			.setNegativeButton(
				getString(android.R.string.cancel),
				(dialogInterface, i) -> {
					onCancelDialog(dialogInterface, i);
				}
			)
			.show();
	}

	private void deleteGroup() {
		// The result is set only after the manager call returns, so the caller's message follows
		// the deletion.
		cameraManager.deleteFavouriteGroup(group);

		final Intent intent = new Intent();
		intent.putExtra(OUT_MESSAGE, getString(R.string.msg_group_deleted));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void bindButtons() {
		final TextView cancelButton = findViewById(R.id.cancel);
		cancelButton.setOnClickListener(v -> {
			onCancelClicked(v);
		});

		final TextView renameButton = findViewById(R.id.rename);
		renameButton.setOnClickListener(v -> {
			onRenameClicked(v);
		});

		final TextView deleteButton = findViewById(R.id.delete);
		deleteButton.setOnClickListener(v -> {
			onDeleteClicked(v);
		});
	}

	private void onConfirmDelete(DialogInterface dialogInterface, int i) {
		deleteGroup();
	}

	/**
	 * No result is set, so the caller receives RESULT_CANCELED with no message.
	 */
	private void onCancelClicked(View v) {
		finish();
	}

	private void onRenameClicked(View v) {
		renameGroup();
	}

	private void onDeleteClicked(View v) {
		confirmDelete();
	}

	private void renameGroup() {
		// The input is trimmed, so "  Home  " is saved as "Home" and a name of only spaces counts
		// as empty.
		final String newGroupName = String.valueOf(nameField.getText()).trim();
		if (newGroupName.length() == 0) {
			nameInputLayout.setError(getString(R.string.error_empty_group_name));
			return;
		} else if (cameraManager.groupExists(new FavGroup(newGroupName))) {
			nameInputLayout.setError(getString(R.string.error_group_exists));
			return;
		}

		cameraManager.renameFavGroup(group, newGroupName);

		final Intent intent = new Intent();
		intent.putExtra(OUT_MESSAGE, getString(R.string.msg_group_renamed));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Anchored to mainLayout, so it can only be used after onCreate has run.
	 */
	public void showSnackbar(String message) {
		Snackbar.make(mainLayout, message, Snackbar.LENGTH_SHORT).show();
	}
}
