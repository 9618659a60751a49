package com.evtaren.app.trafficcam.model;

import androidx.fragment.app.Fragment;

import com.evtaren.app.trafficcam.view.CameraListFragment;

/**
 * Static class for creating objects from within the shared layer.
 */
public class CamAppVariant {

	/**
	 * Each call returns a new fragment instance, so callers never share one.
	 */
	public static Fragment newCameraListFragment() {
		return new CameraListFragment();
	}
}
