/*
 * Sets up a staff screen on the shared menu layout with the left drawer disabled and a right
 * drawer. It places a StaffDynamicFormBaseFragment in the content frame. Menu taps other than
 * refresh go to the shared handlers of MobiFragmentActivity.
 */
package com.garvotia.hopes.cura.view.StaffForms;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

/**
 * Staff Forms. The first commit holds only the base of the staff form screens
 * (StaffDynamicFormBaseFragment) and no form to show, so the screen is empty.
 */
public class StaffFormsActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "StaffFormsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Staff Forms");

		StaffDynamicFormBaseFragment fragment = new StaffDynamicFormBaseFragment();
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, "StaffDynamicFormBaseFragment");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh is ignored on this screen and every other item goes to the shared option
		// handler. True is returned in both cases, so the tap counts as handled.
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
		}
		return true;
	}

	@Override
	public void onMenuActionSelected(String menuName) {
		// The drawers are closed before the common action runs, so the open menu does not stay on
		// screen once the action is handled.
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}

	/**
	 * Nothing needs to happen here when the menu resumes.
	 */
	@Override
	public void onMenuResumed() {
	}
}
