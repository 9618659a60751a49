/*
 * Hosts EditFavouritesFragment in the fragment container. Only the PARAM_GROUP group from the
 * launch extras is copied into a new argument bundle for it.
 */
package com.evtaren.app.trafficcam;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.EditFavouritesFragment;

public class EditFavouritesActivity extends AppCompatActivity {
	private static final String TAG =
		EditFavouritesActivity.class.getSimpleName();
	public static final String PARAM_GROUP = "g";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TrafficCamUtil.setTheme(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_fav_activity);

		final Fragment fragment = new EditFavouritesFragment();

		//set parameters
		final Bundle args = getIntent().getExtras();
		// Without extras the fragment gets no arguments at all. With extras but no group, it gets
		// a bundle whose group is null.
		if (args != null) {
			final FavGroup favGroup = args.getParcelable(PARAM_GROUP);
			final Bundle frameArgs = new Bundle();
			frameArgs.putParcelable(PARAM_GROUP, favGroup);
			fragment.setArguments(frameArgs);
		}

		// Add the fragment to container
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		try {
			// This runs on every creation, including recreation, so a new fragment replaces any
			// restored one.
			fragmentTransaction.replace(R.id.fragment_container, fragment);
			// commitAllowingStateLoss avoids the exception a plain commit raises once state is
			// saved. Any throwable is logged and swallowed, which leaves the container without the
			// fragment.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Throwable e) {
			Log.i(TAG, "error", e);
		}
	}
}
