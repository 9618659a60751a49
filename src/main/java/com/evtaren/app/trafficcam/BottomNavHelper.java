/*
 * Links a bottom navigation bar to BaseTrafficCamActivity so that choosing a tab shows the map,
 * camera list or favourites screen. setSelected highlights a tab from code by clicking its view
 * while suppressNavigation is set. The callback that follows then updates the checked state
 * without navigating a second time.
 */
package com.evtaren.app.trafficcam;

import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavHelper implements BottomNavigationView.OnNavigationItemSelectedListener {
	/**
	 * Each constant holds the menu item id of its tab, which setSelected uses to find the view to
	 * click.
	 */
	public static enum Item {
		Map(R.id.nav_map),
		Listing(R.id.nav_listings),
		Favourite(R.id.nav_fav);

		/**
		 * Returns the tabs in declaration order: Map, Listing, Favourite.
		 */
		public static Item[] all() {
			return new Item[]{Map, Listing, Favourite};
		}

		public static int getResId(final Item item) {
			return item.resId;
		}

		final int resId;

		private Item(final int resId) {
			this.resId = resId;
		}
	}

	private final BaseTrafficCamActivity activity;
	private final BottomNavigationView navigationView;
	private volatile boolean
		suppressNavigation = false; //when set, the next onNavigationItemSelected call will not navigate

	public BottomNavHelper(
		final BaseTrafficCamActivity activity,
		final BottomNavigationView navigationView) {
		this.activity = activity;
		this.navigationView = navigationView;
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// setCheckable is public, so items may have been made uncheckable elsewhere; turning it
		// back on lets the chosen item show as selected.
		setCheckable(true);

		switch (item.getItemId()) {
			case R.id.nav_map: {
				if (!suppressNavigation) {
					activity.showMapFragment(false);
				}
				break;
			}

			case R.id.nav_listings: {
				if (!suppressNavigation) {
					activity.showCameraListFragment();
				}
				break;
			}

			case R.id.nav_fav: {
				if (!suppressNavigation) {
					activity.showFavouritesFragment();
				}
				break;
			}
		}

		// The flag is reset after every callback, whichever id matched, so one setSelected
		// suppresses exactly one navigation.
		suppressNavigation = false;
		return true;
	}

	public void setCheckable(boolean checkable) {
		if (navigationView == null) {
			return;
		}
		final Menu menu = navigationView.getMenu();

		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setCheckable(checkable);
		}
	}

	public void setSelected(Item item) {
		suppressNavigation = true;
		navigationView.findViewById(Item.getResId(item)).performClick();
	}
}
