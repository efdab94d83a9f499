/*
 * Opens the staff training screen with the shared menu layout and side menu, then shows a
 * StaffTrainingGenericFragment for the first training kind the user may view. The fragment is
 * added only on a fresh start; on recreation the fragment manager restores the one already there.
 * The refresh item is passed to that fragment, found by its tag. Other items and common menu
 * actions go to the base activity's handlers.
 */
package com.garvotia.cura.training.staff;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;

/**
 * Staff Training: the staff's orientation, induction or training records
 * (StaffTrainingGenericFragment), one kind at a time, chosen from the menu among the kinds the
 * user may view (training first).
 */
public class StaffTrainingActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener {

	public static final String TAG = "StaffTrainingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		setNonResidentActionBarCustomView();
		disableLeftMenu();
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Staff Training");

		if (savedInstanceState == null) {
			StaffTrainingGenericFragment fragment = StaffTrainingGenericFragment.newInstance(firstType());
			AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, StaffTrainingGenericFragment.TAG);
		}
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
			// Refresh reaches the fragment only when it is found and visible; otherwise the tap
			// does nothing but is still reported as handled.
			StaffTrainingGenericFragment fragment = (StaffTrainingGenericFragment) getSupportFragmentManager().findFragmentByTag(StaffTrainingGenericFragment.TAG);
			if (fragment != null && fragment.isVisible()) {
				fragment.refreshMenuClicked();
			}
		}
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

	/**
	 * Checks training first, then induction. Orientation is returned when neither can be viewed,
	 * with no permission check of its own. For example, a user who can view only induction gets
	 * induction.
	 */
	static StaffTrainingGenericFragment.eStaffTrainingType firstType() {
		if (PermissionHelper.GeneralMenuCanView(MenuCommonActionsListFragment.TABL_G_STAFFTRAINING_TRAINING))
			return StaffTrainingGenericFragment.eStaffTrainingType.StaffTrainingTypeTraining;
		if (PermissionHelper.GeneralMenuCanView(MenuCommonActionsListFragment.TABL_G_STAFFTRAINING_INDUCTION))
			return StaffTrainingGenericFragment.eStaffTrainingType.StaffTrainingTypeInduction;
		return StaffTrainingGenericFragment.eStaffTrainingType.StaffTrainingTypeOrientation;
	}
}
