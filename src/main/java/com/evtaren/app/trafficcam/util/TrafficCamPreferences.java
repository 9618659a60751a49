/*
 * Keeps the last viewed camera id, the last favourite group and the camera view mode in the
 * default SharedPreferences under short keys. All setters share the one editor made in the
 * constructor, and each commits at once and returns whether the write succeeded. init stores the
 * instance that get returns, so get yields null until init has run.
 */
package com.evtaren.app.trafficcam.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.FavGroup;

public class TrafficCamPreferences extends AbstractPreferences {
	public static TrafficCamPreferences instance;
	public final SharedPreferences.Editor editor;
	public final SharedPreferences prefs;

	public TrafficCamPreferences(Context context) {
		super(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
	}

	public static TrafficCamPreferences init(Context context) {
		instance = new TrafficCamPreferences(context);
		return instance;
	}

	public final CamViewMode getFavCamMode() {
		return CamViewMode.of(prefs.getString("cVMode", null));
	}

	public final FavGroup getLastViewFavGroup() {
		String fgName = prefs.getString("lvFg", null);
		if (fgName != null) {
			// Only the group's name is stored, so the group is rebuilt from that name alone.
			return new FavGroup(fgName);
		} else {
			return null;
		}
	}

	public final String getLastViewedCamId() {
		return prefs.getString("cam", null);
	}

	public String getRootUrl() {
		return prefs.getString("root_url", "");
	}

	public final boolean setFavCamMode(CamViewMode mode) {
		// A null mode throws here because name() is called on it. A null group throws the same way
		// in setLastViewFavGroup.
		return editor.putString("cVMode", mode.name()).commit();
	}

	public final boolean setLastViewFavGroup(FavGroup fg) {
		return editor.putString("lvFg", fg.name).commit();
	}

	public final boolean setLastViewedCamId(String camId) {
		return editor.putString("cam", camId).commit();
	}

	public static TrafficCamPreferences get() {
		return instance;
	}
}
