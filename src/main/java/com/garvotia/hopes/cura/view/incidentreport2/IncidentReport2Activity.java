/*
 * Hosts the incident report list screen for a single resident. onCreate reads the PatientProfile
 * passed under the THE_RESIDENT extra, titles the action bar, sets up both side drawers and adds
 * an IncidentReport2ListFragment to content_frame. The refresh menu item is forwarded to the first
 * visible list fragment. Other menu items and drawer actions go to the base activity's handlers,
 * and drawer menu choices carry the resident along.
 */
package com.garvotia.hopes.cura.view.incidentreport2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderSubListFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

public class IncidentReport2Activity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
		MenuResidentListFragment.OnMenuListSelectedListener {
	public static final String TAG = IncidentReport2Activity.class.getSimpleName();
	PatientProfile theResident;

	/**
	 * Stores the resident under the same "THE_RESIDENT" key that onCreate reads back.
	 */
	public static  Intent getInstance(Context ctx, PatientProfile _res)
	{
		Intent intent = new Intent(ctx, IncidentReport2Activity.class);
		intent.putExtra("THE_RESIDENT", _res);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();

		// Requires the launching intent to carry extras, so start this screen through getInstance.
		theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");

		getAppActionBar().setTitle(R.string.incident_report_2);
		getAppActionBar().setSubtitle("Main List Screen");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();

		IncidentReport2ListFragment fragment = IncidentReport2ListFragment.newInstance(theResident);
		// The fragment is registered under DynamicFormBuilderSubListFragment.TAG, so any
		// findFragmentByTag lookup for it must use that tag.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, DynamicFormBuilderSubListFragment.TAG);
	}

	@Override
	public void onMenuResumed() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the first visible IncidentReport2ListFragment is refreshed. The loop breaks after
		// it.
		if(item.getItemId() == R.id.menu_refresh)
		{
			// Refresh the first visible list fragment
			if(getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if(fragment != null && fragment.isVisible() && fragment instanceof IncidentReport2ListFragment){
						((IncidentReport2ListFragment)fragment).refreshFragment();
						break;
					}
				}
			}
		}
		else
		{
			handleSelectedOption(item.getItemId());
		}
		// Returning true marks every item as handled here.
		return true;
	}


	@Override
	public void onMenuActionSelected(String actionIdentifier) {
		// Closes the drawers before the base handler acts on the chosen action.
		closeAllMenu();
		handleSelectedCommonAction(actionIdentifier);
	}

	@Override
	public void onMenuSelected(String menuIdentifier) {
		super.onMenuSelected(menuIdentifier, theResident);
	}

	/**
	 * Its View parameter fits a layout onClick handler, and it simply behaves like the back
	 * button.
	 */
	public void cancelFragment(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Clears the global acknowledgement flag on every back navigation, including the one
		// through cancelFragment.
		MobiApplication.IsFormRequireAck = false;
		super.onBackPressed();
	}
}
