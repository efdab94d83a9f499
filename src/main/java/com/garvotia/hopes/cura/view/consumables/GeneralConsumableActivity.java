/*
 * Hosts the round's resident list and, when a resident is picked, starts ConsumableActivity with
 * that resident under "THE_RESIDENT". onCreate sets up the shared action bar and the right-hand
 * drawer with the left menu disabled, then adds the list fragment into content_frame. Options-menu
 * and drawer actions go to the base activity's shared handlers.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragmentBase;
import com.garvotia.hopes.cura.view.myresident.MyResidentListFragment_Round;

/**
 * Consumables Issued from the drawer: the resident list of the round; a picked resident opens
 * that resident's consumables (ConsumableActivity).
 */
public class GeneralConsumableActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MyResidentListFragmentBase.OnConsumableResidentList {

	public static final String TAG = "GeneralConsumableActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Consumables Issued");

		// The list is created with ACTION_CONSUMABLE. This activity implements
		// OnConsumableResidentList to receive the resident that is picked.
		MyResidentListFragment_Round fragment = MyResidentListFragment_Round.newInstance(MyResidentListFragmentBase.ACTION_CONSUMABLE);
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "MyResidentListFragment");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh is swallowed with nothing done, and every other item goes to the shared handler.
		// True is returned in all cases, so the item counts as handled.
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		// The drawers close before the action runs, so a screen it opens is not left under an open
		// menu.
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onSelectConsumableResident(PatientProfile theResident) {
		Intent intent = new Intent(getBaseContext(), ConsumableActivity.class);
		// The whole PatientProfile travels as an extra under this key.
		intent.putExtra("THE_RESIDENT", theResident);
		startActivity(intent);
	}
}
