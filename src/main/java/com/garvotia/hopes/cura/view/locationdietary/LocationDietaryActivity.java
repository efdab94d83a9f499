/*
 * Hosts the location dietary screen. It uses a non-resident action bar, disables the left menu,
 * sets up the right drawer and places a LocationDietaryFragment in content_frame under its TAG.
 * Refresh reaches that fragment only when it is found under the TAG and visible. Other menu items
 * and common actions go to the base handlers.
 */
package com.garvotia.hopes.cura.view.locationdietary;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

/**
 * The dietary summary of a location (LocationDietaryFragment).
 */
public class LocationDietaryActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "LocationDietaryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Location Dietary");

		// There is no savedInstanceState check here, so this runs on every onCreate.
		LocationDietaryFragment fragment = LocationDietaryFragment.newInstance();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, LocationDietaryFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		} else {
			LocationDietaryFragment fragment = (LocationDietaryFragment) getSupportFragmentManager().findFragmentByTag(LocationDietaryFragment.TAG);
			// A missing or hidden fragment makes refresh do nothing, though true is still
			// returned.
			if (fragment != null && fragment.isVisible()) {
				fragment.refreshMenuClicked();
			}
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		// The drawers are closed before the common action runs.
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}
}
