/*
 * Lets the user reorder the favourite cameras of one group at a time and save the result. Groups
 * are read from FavCameraManager into a spinner. Choosing a group loads its cameras into a
 * RecyclerView driven by an ItemTouchHelper and hides the save and reset buttons, which reappear
 * when the adapter reports a change. Save writes the adapter's current order back for the selected
 * group and finishes the activity. Reset reloads the stored list. Returning from the group editor
 * re-reads the groups, or closes the activity when none remain. Every load, save and edit-group
 * launch works on the shared selectedGroup field.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;
import co.paulburke.android.itemtouchhelperdemo.helper.SimpleItemTouchHelperCallback;

import com.evtaren.app.commons.ActivityHelper;
import com.evtaren.app.commons.toast.ToastCompat;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.EditFavouriteGroupActivity;
import com.evtaren.app.trafficcam.EditFavouritesActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.evtaren.app.commons.AppHelper.findById;

public class EditFavouritesFragment extends AbstractFragment<EditFavouritesActivity> implements OnStartDragListener, SimpleRecyclerListAdapter.ItemChangedListener<FavCamera> {

	private ItemTouchHelper itemTouchHelper;
	private SimpleRecyclerListAdapter<FavCamera> listAdapter;
	private TextView saveButton;
	private TextView resetButton;
	private RecyclerView recyclerView;
	private ViewGroup rootView;
	private Spinner groupSpinner;
	private ArrayAdapter<FavGroup> groupAdapter;
	private FavGroup selectedGroup;
	public static final String PARAM_GROUP = "g";
	private View bottomBar;
	/**
	 * The callback ignores the result's code and data; onEditGroupResult always re-reads the
	 * groups from storage.
	 */
	private ActivityResultLauncher editGroupLauncher = ActivityHelper.startActivityForResult(this, r -> {
		onEditGroupResult(r);
	});

	@Override
	public void doRestoreState(final Bundle savedInstanceState) {

	}

	@Override
	public void doSaveState(final Bundle outState) {

	}

	@Override
	public void doCreateView(final Bundle savedInstanceState, final ViewGroup rootView) {
		this.rootView = rootView;
		bottomBar = rootView.findViewById(R.id.bottom_bar);
		groupSpinner = rootView.findViewById(R.id.group_spinner);
		groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Switching groups replaces the list with the stored cameras, which drops any
				// unsaved reordering. The buttons are hidden because nothing has changed yet.
				selectedGroup = groupAdapter.getItem(position);
				reloadFavCameras();
				hideActionButtons();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		recyclerView = rootView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The list adapter must exist before reloadGroups, because reloadGroups ends by calling
		// reloadFavCameras, which fills that adapter.
		setupRecyclerView();

		rootView.findViewById(R.id.edit_group).setOnClickListener(v -> onEditGroupClick(v));
		// Groups are loaded before the arguments are read, because the requested group's position
		// is looked up in groupAdapter.
		reloadGroups();
		Bundle bundle = getArguments();
		if (bundle != null) {
			FavGroup group = bundle.getParcelable(PARAM_GROUP);
			if (group != null) {
				// If the group from the arguments is not found, the position is INVALID_POSITION
				// (-1) and the first group stays selected.
				int selectedPosition = groupAdapter.getPosition(group);
				if (selectedPosition != AdapterView.INVALID_POSITION) {
					groupSpinner.setSelection(selectedPosition);
				}
			}
		}
		initActionButtons();
	}

	private void reloadFavCameras() {
		// With no selected group, the list is emptied rather than left showing the previous
		// group's cameras.
		List<FavCamera> favCams = Collections.emptyList();
		if (selectedGroup != null) {
			favCams = new FavCameraManager().getFavCamsInGroup(selectedGroup);
		}
		listAdapter.replaceAllItems(favCams);
	}

	private void reloadGroups() {
		final FavCameraManager manager = new FavCameraManager();
		final List<FavGroup> groups = manager.getAllFavGroups();
		final TextView noFavText = findById(rootView, R.id.no_fav_text);
		final TextView swipeInstruction = findById(rootView, R.id.swipe_instruction);
		final View favGroupSection = findById(rootView, R.id.fav_group_section);
		// A null or empty group list hides everything except the no-favourites text and clears
		// selectedGroup.
		if (groups == null || groups.size() == 0) {
			noFavText.setVisibility(View.VISIBLE);
			swipeInstruction.setVisibility(View.GONE);
			favGroupSection.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			selectedGroup = null;
			reloadFavCameras();
		} else {
			// Each rebuild selects the first group; for example, after returning from the group
			// editor, the spinner starts at position 0 again.
			selectedGroup = groups.get(0);
			groupAdapter = new ArrayAdapter<FavGroup>(getActivity(), R.layout.spinner_item, groups);
			groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			groupSpinner.setAdapter(groupAdapter);
			noFavText.setVisibility(View.GONE);
			swipeInstruction.setVisibility(View.VISIBLE);
			favGroupSection.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			reloadFavCameras();
		}
	}

	private void closeActivity() {
		// Both save and the edit-group result can close the activity, so this skips an activity
		// that is missing or already finishing.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	private void setupRecyclerView() {

		CamApplication camApp = (CamApplication) activity.getApplicationContext();
		// This fragment acts as both the drag-start listener and the item-change listener. Items
		// start empty and are filled by reloadFavCameras.
		listAdapter = new SimpleRecyclerListAdapter<FavCamera>(getActivity(), new ArrayList<>(), this, this) {
			@Override
			public String itemToString(FavCamera item) {
				return getLocationText(item);
			}

			public String getLocationText(FavCamera favCamera) {
				// Rows show the camera's location. A favourite whose camId has no matching camera
				// shows an empty label.
				final Camera camera = camApp.getCamera(favCamera.camId);
				return camera == null ? "" : camera.location;
			}

		};
		recyclerView.setAdapter(listAdapter);

		// The touch helper applies moves to listAdapter, and onStartDrag hands view holders to the
		// same helper.
		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(listAdapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}

	private void initActionButtons() {
		resetButton = rootView.findViewById(R.id.reset);
		// One manager is created here and reused by every save click.
		final FavCameraManager manager = new FavCameraManager();
		resetButton.setOnClickListener(v -> onResetClick(v));

		saveButton = rootView.findViewById(R.id.save);
		saveButton.setOnClickListener(v -> onSaveClick(manager, v));
	}

	private void onEditGroupClick(final View view) {
		Intent intent = new Intent(getActivity(), EditFavouriteGroupActivity.class);
		Bundle bundle = new Bundle();
		// Passes the current group, which is null when no groups exist.
		bundle.putParcelable(PARAM_GROUP, selectedGroup);
		intent.putExtras(bundle);
		editGroupLauncher.launch(intent);
	}

	private void onResetClick(View view) {
		if (selectedGroup == null) {
			return;
		}
		// Re-reading the stored list for the group discards the changes made only in the adapter.
		reloadFavCameras();
		hideActionButtons();
	}

	private void onSaveClick(FavCameraManager manager, View view) {
		if (selectedGroup == null) {
			return;
		}
		// The adapter's items, in their current on-screen order, are what gets stored for the
		// group.
		List<FavCamera> favCams = listAdapter.getAllItems();
		manager.updateFavCamsInGroup(selectedGroup, favCams);
		ToastCompat.makeText(getContext(), activity.getString(R.string.msg_changes_saved), Toast.LENGTH_SHORT).show();
		hideActionButtons();
		closeActivity();
	}

	private void onEditGroupResult(ActivityResult result) {
		FavCameraManager manager = new FavCameraManager();
		List<FavGroup> groups = manager.getAllFavGroups();
		// If the editor left no groups, the screen has nothing to edit, so the activity is closed.
		if (groups == null || groups.size() == 0) {
			closeActivity();
		} else {
			reloadGroups();
		}
	}

	@Override
	public int getViewInt() {
		return R.layout.edit_fav;
	}

	@Override
	public void itemClicked(FavCamera item) {

	}

	@Override
	public void itemChanged() {
		// Any move or change reported by the adapter makes save and reset available.
		showActionButtons();
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		itemTouchHelper.startDrag(viewHolder);
	}

	private void hideActionButtons() {
		resetButton.setVisibility(View.INVISIBLE);
		saveButton.setVisibility(View.INVISIBLE);
	}

	private void showActionButtons() {
		resetButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
	}
}
