/*
 * Shows every available camera in a searchable list. The cameras come from the application object
 * and are handed to an adapter, and a search box narrows the rows through that adapter's filter.
 * Tapping a row requests an interstitial and then posts a ShowCameraEvent on the default EventBus.
 * The text watcher and the clear button share the adapter and clearButton fields, so doCreateView
 * sets both before any typing can reach them. onViewCreated reads the cameras field to pick the
 * empty-view message.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import static com.evtaren.app.commons.AppHelper.findById;

public class CameraFullListFragment extends AbstractListFragment<BaseTrafficCamActivity> {

	public static final String PARAM_CAMERAS = "cam";
	private CameraListAdapter adapter;
	/**
	 * Camera list the adapter is built over, read from the application in doCreateView.
	 */
	private ArrayList cameras;
	private ImageView clearButton;
	/**
	 * Filters as the user types. Each change passes the whole current text to the adapter's
	 * filter. The clear button becomes visible on any non-empty text, and only onClearClick hides
	 * it again.
	 */
	private class SearchTextWatcher implements TextWatcher {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			}
			// After all text is deleted, the filter still runs, with an empty query.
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
		cameras = loadAvailableCameras();

		final EditText searchText = findById(viewGroup, R.id.search_cam_text);
		searchText.addTextChangedListener(new SearchTextWatcher());

		clearButton = findById(viewGroup, R.id.clear);
		clearButton.setOnClickListener(v -> onClearClick(searchText, v));
		// The adapter is built over the same list object held in cameras.
		adapter = TrafficCamUtil.getCamApp(getContext())
				.createCameraListAdapter(activity, cameras);
		setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reloads from the application only when cameras is already set. On a first creation it is
	 * null, so nothing happens here, and the bundle is not read.
	 */
	public void doRestoreState(final Bundle savedInstanceState) {
		if (cameras != null) {
			cameras = loadAvailableCameras();
		}
	}

	private ArrayList loadAvailableCameras() {
		CamApplication app = (CamApplication) activity.getApplicationContext();
		return app.getAvailableCameras();
	}

	private void onClearClick(EditText searchText, View view) {
		// Setting the text fires the watcher's onTextChanged, which refilters with the empty query
		// before the button is hidden.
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
		// The camera is looked up through the adapter rather than the cameras list, so it matches
		// the row the adapter drew at that position.
		final Camera camera = adapter.getItem(position);
		EventBus.getDefault().post(new ShowCameraEvent(camera));
	}

	@Override
	public void doSaveState(final Bundle outState) {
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

	}
