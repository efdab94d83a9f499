/*
 * Hosts the round's resident list fragment in the shared menu layout, creating it for the night
 * check rounds action under the tag MyResidentListFragment_Round. onCreate sets the action bar
 * title and the right-hand drawer with the left menu disabled. Options and common drawer actions
 * go to the base class, except refresh, which is routed to the list fragment found by that tag.
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragment_Round;

/**
 * Night Check Rounds: the resident list of the round; a picked resident opens the resident's
 * night check daily report. There is no round screen of its own.
 */
public class NightCheckRoundsActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "NightCheckRoundsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Night Check Rounds");

		// The action constant selects which round the shared list fragment serves. The tag must
		// match the lookup in onOptionsItemSelected.
		MyResidentListFragment_Round fragment = MyResidentListFragment_Round.newInstance(MyResidentListFragment_Round.ACTION_NIGHT_CHECK_ROUNDS);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "MyResidentListFragment_Round");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item except refresh goes to the base class handler. Refresh reloads the list only
		// when the fragment exists and is visible.
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		} else {
			MyResidentListFragment_Round fragment = (MyResidentListFragment_Round) getSupportFragmentManager().findFragmentByTag("MyResidentListFragment_Round");
			if (fragment != null && fragment.isVisible()) {
				fragment.refreshScreen();
			}
		}
		// Returns true for every item, so no selection falls through to default handling.
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		// Closes the open menus before acting on the chosen common action.
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}
}
