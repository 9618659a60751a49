/*
 * Loads camera snapshots into image views with Picasso and records, per URL, when each image last
 * loaded successfully. A repeat request more than a minute later then skips both caches and
 * fetches a fresh image. The remaining methods are small helpers for reaching the CamApplication,
 * installing the toolbar and applying the theme.
 */
package com.evtaren.app.trafficcam.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;

import java.util.HashMap;
import java.util.Map;

public class TrafficCamUtil {
	public static final String TAG = "TrafficCamUtil";
	/**
	 * Written only on successful loads and keyed by the exact URL string, so an entry is found
	 * only when the same trimmed URL is passed.
	 */
	public static final Map<String, Long> timestamps = new HashMap<>();

	public static void loadImage(Context context, String url, final ImageView imageView, final View sectionView, final ProgressWheel progressWheel, final Runnable onLoaded) {
		if (sectionView != null)
			sectionView.setVisibility(View.INVISIBLE);
		// A one-element array lets the callback read the start time for the elapsed-time log.
		final long[] start = new long[1];
		start[0] = System.currentTimeMillis();
		RequestCreator requestCreator = Picasso.get()
				.load(url)
				.placeholder(R.drawable.placeholder)
				.config(Bitmap.Config.RGB_565);
		Long lastLoaded = timestamps.get(url);
		// Example: a success at time t and a request 90 seconds later gives 90000 ms, which is
		// above 60000, so memory and network caches are both bypassed. A URL that has never loaded
		// uses the caches normally.
		if (lastLoaded != null) {
			// Bypass the caches once the image is older than a minute.
			if (System.currentTimeMillis() - lastLoaded > 60 * 1000) {
				requestCreator
						.memoryPolicy(MemoryPolicy.NO_CACHE)
						.networkPolicy(NetworkPolicy.NO_CACHE)
				;
			}
		}
		requestCreator
			.into(imageView, new Callback() {
				@Override
				public void onSuccess() {
					if (progressWheel != null)
						progressWheel.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					if (sectionView != null)
						sectionView.setVisibility(View.VISIBLE);
					timestamps.put(url, System.currentTimeMillis());
					Log.i(TAG, "123456: time taken: " + (System.currentTimeMillis() - start[0]) + " ms.");
					if (onLoaded != null)
						onLoaded.run();
				}

				@Override
				public void onError(Exception e) {
					Log.e(TAG, "onError: ", e);
					imageView.setImageResource(R.drawable.loading_error);
					if (sectionView != null)
						sectionView.setEnabled(true);
				}
			});
	}

	public static Map<String, Long> getTimestamps() {
		return timestamps;
	}

	public static void loadCameraImage(Context context, ImageView imageView, View sectionView, ProgressWheel progressWheel, String imageUrl, Runnable onLoaded) {
		// Null or empty URLs are ignored, and surrounding whitespace is trimmed so the timestamp
		// key matches.
		if (imageUrl != null && imageUrl.length() != 0)
			TrafficCamUtil.loadImage(context, imageUrl.trim(), imageView, sectionView, progressWheel, onLoaded);
	}

	public static CamApplication getCamApp(Context context) {
		Context applicationContext = context.getApplicationContext();
		// Throws ClassCastException unless the application class is a CamApplication.
		return (CamApplication) applicationContext;
	}

	public static Toolbar setSupportToolbar(final AppCompatActivity activity) {
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// A layout without a toolbar id gets no action bar, and the method returns null.
		if (toolbar != null) {
			activity.setSupportActionBar(toolbar);
		}
		return toolbar;
	}

	public static int DEFAULT_THEME = R.style.Theme_Dark;

	/**
	 * Call this before views are inflated, for instance before setContentView, so they pick up the
	 * theme.
	 */
	public static void setTheme(AppCompatActivity activity) {
		activity.setTheme(DEFAULT_THEME);
	}
}
