/*
 * An abstract screen that shows traffic incidents both as an expandable list and as markers on a
 * Google map. Subclasses implement refresh(), which runs from onPostCreate and from the refresh
 * button, and pass results back through onRefreshCompleted, which installs the list adapter and
 * redraws the markers. Markers are drawn only once both the map (from onMapReady) and an incident
 * list exist, so whichever arrives second triggers the drawing. Two lookup maps link rows and
 * markers both ways: clickConsumer leads to a camera pan plus info window, and the marker
 * listener's callback scrolls the list to the tapped incident. Each Activity lifecycle callback is
 * passed on to the MapView through GoogleMapHelper.
 */
package com.evtaren.app.trafficcam;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.ads.AdsHelper;
import com.evtaren.app.commons.ads.BannerAdsContainer;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.view.ExpandableListActivityCompat;
import com.evtaren.app.map.MapHelper;
import com.evtaren.app.trafficcam.incident.BaseTrafficIncidentsAdapter;
import com.evtaren.app.trafficcam.incident.IncidentInfoWindowAdapter;
import com.evtaren.app.trafficcam.incident.IncidentMarkerOnClickListener;
import com.evtaren.app.trafficcam.incident.TrafficIncident;
import com.evtaren.app.trafficcam.incident.TrafficIncidentGroup;
import com.evtaren.app.trafficcam.util.GoogleMapHelper;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;
import com.evtaren.app.trafficcam.view.ToggleImageButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseTrafficIncidentsActivity<A extends BaseTrafficIncidentsAdapter>
	extends ExpandableListActivityCompat
	implements OnMapReadyCallback {
	/**
	 * Runs as the delayed callback from onRefreshClicked; it only stops the spinner and does not
	 * wait for refresh() to finish.
	 */
	private static void hideRefreshWheel(RefreshProgressWheel progressWheel) {
		progressWheel.setRefreshing(false);
	}

	/**
	 * Buckets incidents by getType() in a TreeMap, so groups come out sorted by type in natural
	 * String order and each group keeps the input order. For example, types [B, A, B] give group A
	 * with one item, then group B with the two B items in their original order. Empty input gives
	 * an empty list. A null type fails, because a naturally ordered TreeMap rejects null keys.
	 */
	public static ArrayList<TrafficIncidentGroup> groupIt(ArrayList<? extends TrafficIncident> incidents) {
		final Map<String, ArrayList<TrafficIncident>> map = new TreeMap<>();

		for (TrafficIncident t : incidents) {
			final String type = t.getType();
			ArrayList<TrafficIncident> incidentsByType = map.get(type);
			if (incidentsByType == null) {
				incidentsByType = new ArrayList<>();
				map.put(type, incidentsByType);
			}

			incidentsByType.add(t);
		}

		final ArrayList<TrafficIncidentGroup> out = new ArrayList<>();
		for (Map.Entry<String, ArrayList<TrafficIncident>> entry : map.entrySet()) {
			out.add(new TrafficIncidentGroup(entry.getKey(), entry.getValue()));
		}

		return out;
	}

	// ------------------------------------------------------
	// Members
	// ------------------------------------------------------
	protected final Consumer<TrafficIncident> clickConsumer = incident -> handleIncidentClick(incident);
	private MapView mapView;
	private A adapter;
	private TextView loadingText;
	/**
	 * Null until the first onRefreshCompleted, and refreshMarkers does nothing while it is null.
	 */
	private List<? extends TrafficIncident> incidents;
	/**
	 * Keyed by drawable resource id, so each SVG icon is turned into a BitmapDescriptor at most
	 * once per activity instance.
	 */
	private Map<Integer, BitmapDescriptor> iconCache;
	/**
	 * Rebuilt together with incidentsByMarker on each refreshMarkers, so both always describe the
	 * markers currently on the map.
	 */
	private final Map<String, Marker> markersById = new HashMap<>();
	/**
	 * Passed by reference to the marker listener and to the info window adapter, so it must be
	 * cleared and refilled in place, never replaced.
	 */
	private final Map<Marker, TrafficIncident> incidentsByMarker = new HashMap<>();

	private GoogleMap googleMap;
	private IncidentMarkerOnClickListener markerClickListener;
	private ToggleImageButton trafficButton;
	private ToggleImageButton dayModeButton;
	/**
	 * True while the list is hidden and the map fills the screen. It is flipped on each press of
	 * the fullscreen icon.
	 */
	private boolean fullscreen;
	private volatile boolean ready;

	// ------------------------------------------------------
	// Abstract methods
	// ------------------------------------------------------
	public abstract void refresh();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that it applies when the layout is
		// inflated.
		TrafficCamUtil.setTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.traffic_incidents_list);

		initSupportToolbar();

		loadingText = findViewById(R.id.loading);

		iconCache = new HashMap<>();

		// The listener gets the same incidentsByMarker instance, so later marker updates are
		// visible to it without rewiring.
		markerClickListener = new IncidentMarkerOnClickListener<TrafficIncident>(incidentsByMarker, t -> {
			scrollToIncident(t);
		});

		ready = false;
		mapView = findViewById(R.id.map);
		// Passes the saved state into the MapView's creation step. The later lifecycle overrides
		// pass on the matching calls.
		GoogleMapHelper.onCreate(mapView, savedInstanceState);

		// onMapReady arrives asynchronously, and googleMap stays null until then, which is why the
		// toggle handlers check it for null.
		mapView.getMapAsync(this);

		trafficButton = findViewById(R.id.traffic_button);
		trafficButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			onTrafficToggled(buttonView, isChecked);
		});

		dayModeButton = findViewById(R.id.day_mode_button);
		dayModeButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
			onDayModeToggled(buttonView, isChecked);
		});

		final ImageView fullscreenView = findViewById(R.id.fullscreen_view);
		fullscreenView.setOnClickListener(v -> {
			onFullscreenToggled(fullscreenView, v);
		});

		final RefreshProgressWheel refreshView = findViewById(R.id.refresh);
		refreshView.setOnClickListener(v -> {
			onRefreshClicked(refreshView, v);
		});

		//banner ads
		final AdsHelper adsHelper = AdsHelper.create(this, TrafficCamPreferences.get(), true, false, null);
		final BannerAdsContainer bannerAdsContainer = findViewById(R.id.ads_container);
		adsHelper.init2(bannerAdsContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mapView != null) {
			GoogleMapHelper.onDestroy(mapView);
		}
	}

	/**
	 * The camera pans to the incident first. The info window opens only if a marker for its id
	 * exists, which is not the case before the markers are first drawn.
	 */
	public void onIncidentRowClicked(TrafficIncident incident) {
		//zoom to marker
		MapHelper.animateCameraTo(googleMap, new LatLng(incident.getLatitude(), incident.getLongitude()));
		Marker marker = markersById.get(incident.getId());
		if (marker != null) {
			markerClickListener.showInfoWindow(marker);
		}
	}

	private void initSupportToolbar() {
		//init toolbar
		TrafficCamUtil.setSupportToolbar(this);

		// Relies on setSupportToolbar having installed the toolbar just above; otherwise there is
		// no support action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(CompatHelper.getColor(this, R.color.cam_title_bg)));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			GoogleMapHelper.onLowMemory(mapView);
		}
	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		// Initializing the Maps SDK here lets the BitmapDescriptor and CameraUpdateFactory calls
		// made later in refreshMarkers work.
		MapsInitializer.initialize(this);
		this.googleMap = googleMap;

		if (googleMap != null) {
			googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
			googleMap.getUiSettings().setMapToolbarEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true); //will be displayed when 'myLocationEnabled' is true
			googleMap.setOnMarkerClickListener(markerClickListener);
			googleMap.setOnInfoWindowClickListener(markerClickListener);
			googleMap.setInfoWindowAdapter(new IncidentInfoWindowAdapter(
				this,
				incidentsByMarker
			));

			// The traffic and day-mode buttons are made visible only after the map has finished
			// loading.
			googleMap.setOnMapLoadedCallback(() -> {
				showMapControls();
			});
		}

		ready = true;
		// Covers the case where incidents arrived before the map: the markers that were skipped
		// then are drawn now.
		refreshMarkers();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mapView != null) {
			GoogleMapHelper.onPause(mapView);
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The first load starts after onCreate has finished, so every view that onRefreshCompleted
		// touches already exists.
		refresh();
	}

	/**
	 * incidents must be non-null, since size() is called on it. The adapter kept here is the one
	 * scrollToIncident uses later. An empty list clears the map and shows the "no item found"
	 * text.
	 */
	public void onRefreshCompleted(A adapter, List<? extends TrafficIncident> incidents) {
		this.adapter = adapter;
		this.incidents = incidents;

		setListAdapter(adapter);

		refreshMarkers();

		//check for listing
		if (incidents.size() == 0) {
			loadingText.setText(getText(R.string.no_item_found));
			loadingText.setVisibility(View.VISIBLE);
		}else{
			loadingText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mapView != null) {
			GoogleMapHelper.onResume(mapView);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (mapView != null) {
			GoogleMapHelper.onStart(mapView);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (mapView != null) {
			GoogleMapHelper.onStop(mapView);
		}
	}

	private void refreshMarkers() {
		// Waits until both the map and the data exist. Each of onMapReady and onRefreshCompleted
		// calls this, so the later of the two does the drawing.
		if (googleMap == null || incidents == null) {
			return;
		}
		// Clearing the map and both lookup maps together keeps stale markers from resolving to old
		// incidents.
		googleMap.clear();
		markersById.clear();
		incidentsByMarker.clear();

		if (incidents != null) {
			// The map is shown even when the list is empty.
			showMapFragment(true);

			// The camera ends on the last incident in list order. For example, incidents at P1, P2
			// and P3 centre the map on P3 at getMapZoomLevel(), which is 13 unless overridden. No
			// camera move happens for an empty list.
			LatLng lastPos = null;
			for (TrafficIncident t : incidents) {
				final LatLng pos = new LatLng(t.getLatitude(), t.getLongitude());
				lastPos = pos;
				addMarker(pos, t);
			}

			if (lastPos != null) {
				final CameraUpdate cameraUpdate =
					CameraUpdateFactory.newLatLngZoom(lastPos, getMapZoomLevel());
				googleMap.moveCamera(cameraUpdate);
			}
		}
	}

	/**
	 * A null incident still gets a marker with the resolved icon, but with no title or snippet. It
	 * is also left out of both lookup maps, so clicks on it resolve to no incident.
	 */
	protected void addMarker(final LatLng pos, final TrafficIncident t) {
		final int iconId = resolveIncidentMarker(t);
		BitmapDescriptor bitmapDescriptor = iconCache.get(iconId);
		if (bitmapDescriptor == null) {
			bitmapDescriptor = MapHelper.svgBitmapDescriptor(this, iconId);
			iconCache.put(iconId, bitmapDescriptor);
		}

		MarkerOptions markerOptions =
			new MarkerOptions()
				.position(pos)
				.icon(bitmapDescriptor);

		if (t != null) {
			markerOptions = markerOptions
				.title(t.getType())
				.snippet(t.getMessage());
		}

		final Marker marker = googleMap.addMarker(markerOptions);
		if (t != null) {
			markersById.put(t.getId(), marker);
			incidentsByMarker.put(marker, t);
		}
	}

	/**
	 * The default uses one icon for every incident. Subclasses can override this to choose an icon
	 * per incident, and the icons are cached by id in addMarker.
	 */
	public int resolveIncidentMarker(final TrafficIncident incident) {
		return R.drawable.road_works;
	}

	/**
	 * The zoom level used when the camera jumps to the last incident. Subclasses can override it.
	 */
	public float getMapZoomLevel() {
		return 13;
	}

	private void showMapFragment(final boolean show) {
		if (mapView != null) {
			mapView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void scrollToIncident(final TrafficIncident incident) {
		// The adapter is set only by onRefreshCompleted, so this depends on a refresh having
		// completed.
		adapter.scrollToIncident(incident, getExpandableListView());
	}

	private void handleIncidentClick(TrafficIncident incident) {
		onIncidentRowClicked(incident);
	}

	private void onTrafficToggled(View v, boolean isChecked) {
		if (googleMap != null) {
			googleMap.setTrafficEnabled(isChecked);
		}
	}

	/**
	 * Unchecked applies the night style from a raw JSON resource. Checked removes any custom style
	 * by passing null.
	 */
	private void onDayModeToggled(View v, boolean isChecked) {
		if (googleMap != null) {
			if (!isChecked) {
				googleMap.setMapStyle(
					MapStyleOptions.loadRawResourceStyle(
						this, R.raw.map_night_json));
			} else {
				googleMap.setMapStyle(null); //normal
			}
		}
	}

	/**
	 * Only the list is hidden or shown, and the icon changes to match the new state.
	 */
	private void onFullscreenToggled(ImageView fullscreenView, View v) {
		fullscreen = !fullscreen;
		if (fullscreen) {
			fullscreenView.setImageDrawable(CompatHelper.getDrawable(this, R.drawable.ic_fullscreen_exit_black_24dp));

			getExpandableListView().setVisibility(View.GONE);
		} else {
			fullscreenView.setImageDrawable(CompatHelper.getDrawable(this, R.drawable.ic_fullscreen_black_24dp));

			getExpandableListView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The spinner is hidden after a fixed 300 ms, whether or not the refresh has finished by then.
	 */
	private void onRefreshClicked(final RefreshProgressWheel refreshView, View v) {
		//do refresh
		refreshView.setRefreshing(true);
		refresh();
		AppHelper.runOnMainThreadDelayed(this, 300L, () -> hideRefreshWheel(refreshView));
	}

	private void showMapControls() {
		trafficButton.setVisibility(View.VISIBLE);
		dayModeButton.setVisibility(View.VISIBLE);
	}
}
