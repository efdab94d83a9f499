/*
 * Hosts one fluid balance screen for a resident inside the shared menu layout, with left and right
 * drawers and the resident shown in the action bar. onCreate picks the content from the launching
 * intent: the intake or output entry fragment for the two fluid arguments, otherwise the daily
 * intake target fragment, each added under its own tag. The refresh item looks up both tags and
 * refreshes whichever fragment is visible. Other menu items and drawer choices go to the base
 * activity's handlers together with the resident.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * A resident's "Fluid Balance" (extra THE_RESIDENT): the daily intake target. Callers that ask
 * for fluid input or output (extra EXTRA_ARGUMENT1 "FLUID_INPUT" / "FLUID_OUTPUT") get the day's
 * intake and output entry instead, set to record that one.
 */
public class FluidBalanceActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {

	public static final String TAG = "FluidBalanceActivity";

	PatientProfile theResident;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		// The resident has to be read before the drawers and the action bar view below, because
		// each of them is given it.
		theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Fluid Balance");
		setResidentActionBarCustomView(theResident);

		String argument = getIntent().getStringExtra("EXTRA_ARGUMENT1");
		// Any other value, and a missing extra, falls through to the daily intake target screen.
		if ("FLUID_INPUT".equals(argument) || "FLUID_OUTPUT".equals(argument)) {
			// Only FLUID_OUTPUT selects the output flag; FLUID_INPUT selects intake.
			FluidIntakeOutputFragment fragment = FluidIntakeOutputFragment.newInstance(theResident, "FLUID_OUTPUT".equals(argument)
					? DataHelperFluidBalance.FLUID_INTAKEOUTPUT_FLAG_OUTPUT : DataHelperFluidBalance.FLUID_INTAKEOUTPUT_FLAG_INTAKE);
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, FluidIntakeOutputFragment.TAG);
			// Returning here keeps the daily target fragment out of the same content frame.
			return;
		}
		DailyIntakeTargetFragment fragment = DailyIntakeTargetFragment.newInstance(theResident);
		// This literal tag is the one onOptionsItemSelected searches for, so the two strings must
		// stay the same.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "DailyIntakeTargetFragment");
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
			// onCreate adds only one of the two fragments, so each lookup may return null and both
			// are checked.
			DailyIntakeTargetFragment fragment = (DailyIntakeTargetFragment) getSupportFragmentManager().findFragmentByTag("DailyIntakeTargetFragment");
			if (fragment != null && fragment.isVisible()) {
				fragment.refreshMenuClicked();
			}
			FluidIntakeOutputFragment entry = (FluidIntakeOutputFragment) getSupportFragmentManager().findFragmentByTag(FluidIntakeOutputFragment.TAG);
			if (entry != null && entry.isVisible()) {
				entry.refreshMenuClicked();
			}
		}
		// Every item, refresh included, is reported as handled here.
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	@Override
	public void onMenuResumed() {
	}

	@Override
	public void onMenuSelected(String menuName) {
		super.onMenuSelected(menuName, theResident);
	}

	/**
	 * Recognised speech is ignored on this screen.
	 */
	@Override
	public void HandleRecognizedSpeach(String recognizedText) {
	}
}
