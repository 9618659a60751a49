/*
 * Lists the available cameras and keeps the list positioned on whichever camera is being shown.
 * Row taps post a ShowCameraEvent on the default EventBus. While resumed, this fragment is
 * registered on that bus, so it receives its own events and any other ShowCameraEvent and moves
 * the list selection to that camera. The search watcher and clear button are wired as in the full
 * list, but the filter section holding them is hidden. The camera list is written under the key
 * "cam" in doSaveState and read back from that key in doRestoreState.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaren.app.commons.view.AbstractListFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static com.evtaren.app.commons.AppHelper.findById;

public class CameraListFragment extends AbstractListFragment<BaseTrafficCamActivity> {

	private static final String TAG = "CameraListFragment";

	private CameraListAdapter adapter;
	private ArrayList cameras;
	private ImageView clearButton;

	private class SearchTextWatcher implements TextWatcher {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			}
			adapter.getFilter().filter(String.valueOf(s));
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {

		}
	}

	@Override
	public void doCreateView(Bundle savedInstanceState, ViewGroup viewGroup) {
		doRestoreState(savedInstanceState);
		cameras = ((CamApplication) activity.getApplicationContext()).getAvailableCameras();

		final EditText searchText = findById(viewGroup, R.id.search_cam_text);
		searchText.addTextChangedListener(new SearchTextWatcher());

		clearButton = findById(viewGroup, R.id.clear);
		clearButton.setOnClickListener(v -> onClearClick(searchText, v));
		// The filter section is hidden even though its search listeners are attached above.
		findById(viewGroup, R.id.filter_section).setVisibility(View.GONE);
		adapter = TrafficCamUtil.getCamApp(getContext())
				.createCameraListAdapter(activity, cameras);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Takes the list stored under "cam" only when a bundle exists and holds one. Otherwise cameras
	 * keeps its current value.
	 */
	public void doRestoreState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			final ArrayList cams = savedInstanceState.getParcelableArrayList("cam");
			if (cams != null) {
				cameras = cams;
			}
		}
	}

	private void onClearClick(EditText searchText, View view) {
		searchText.setText("");
		clearButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getViewInt() {
		return R.layout.camera_list;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		activity.showInterstitial();
		final Camera camera = adapter.getItem(position);
		EventBus.getDefault().post(new ShowCameraEvent(camera));
	}

	@Override
	public void doSaveState(final Bundle outState) {
		// Nothing is written when cameras is null. doRestoreState then finds no list and leaves
		// cameras unchanged.
		if (cameras != null) {
			outState.putParcelableArrayList("cam", cameras);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// with cameras available, an empty list means the search matched nothing
		if (cameras != null && cameras.size() > 0) {
			final TextView emptyView = findById(view, android.R.id.empty);
			if (emptyView != null) {
				emptyView.setText(getContext().getString(R.string.no_camera_found));
			}
		}
	}

	@Subscribe
	public void onShowCamera(ShowCameraEvent e) {
		final Camera camera = e.camera;
		if (camera == null) {
			return;
		}
		moveToListPosition(camera);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause keeps a single registration, since
		// EventBus throws when the same subscriber registers twice. While paused, events are not
		// delivered to this fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	public void moveToListPosition(Camera camera) {
		final int position = adapter.getPosition(camera);
		// A negative position means the adapter does not hold this camera, and the list is left
		// where it is.
		if (position >= 0) {
			// Posting defers the selection to the list view's message queue, so it runs after work
			// already queued there.
			getListView().post(() -> selectPosition(position));
		}
	}

	private void selectPosition(int pos) {
		// Any failure while refreshing or selecting is logged at info level and swallowed, so the
		// event handler cannot crash the fragment.
		try {
			adapter.notifyDataSetChanged();
			getListView().setSelection(pos);
		} catch (Throwable e) {
			Log.i(TAG, "error", e);
		}
	}
}
