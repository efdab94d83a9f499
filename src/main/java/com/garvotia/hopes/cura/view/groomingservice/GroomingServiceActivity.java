/*
 * Hosts the Personal Care Service screen. It reads an optional resident from the intent, sets up
 * the menus and action bar to match, and places a GroomingServiceFragment in content_frame under
 * its tag. Menu choices go to the base class handlers. When the info dialog's OK reports a saved
 * booking, the activity finds the fragment by that same tag and sends it to the summary.
 */
package com.garvotia.hopes.cura.view.groomingservice;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

/**
 * Personal Care Service: booking grooming services for a resident (extra THE_RESIDENT) or in
 * general (GroomingServiceFragment). selectedMenu names the page the booking is on.
 */
public class GroomingServiceActivity extends MobiFragmentActivity implements
		MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler,
		InfoDialogFragment.InfoDialogListener {

	public static final String TAG = "GroomingServiceActivity";

	PatientProfile theResident;

	/**
	 * Static, so it is shared by every instance and keeps its value while the process lives.
	 */
	public static String selectedMenu = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		hidePageProgress();
		// The resident is null when the activity was started without THE_RESIDENT; the branch
		// below then uses the non-resident action bar and disables the left menu.
		theResident = (PatientProfile) getIntent().getSerializableExtra("THE_RESIDENT");
		if (theResident != null) {
			setupLeftMenuDrawerForChild(theResident);
			setResidentActionBarCustomView(theResident);
		} else {
			setNonResidentActionBarCustomView();
			disableLeftMenu();
		}
		setupRightMenuDrawerForChild();
		getAppActionBar().setTitle("Personal Care Service");

		// The fragment gets the same resident, which may be null.
		GroomingServiceFragment fragment = new GroomingServiceFragment(theResident);
		// The tag is what onOKAction later uses to find this fragment.
		AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false, GroomingServiceFragment.TAG);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh is ignored; every other item goes to the shared handler, and true is returned in
		// all cases.
		if (item.getItemId() != R.id.menu_refresh) {
			handleSelectedOption(item.getItemId());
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

	@Override
	public void onMenuSelected(String menuName) {
		// The resident goes along so that the base class can act for that resident; it is null in
		// the general mode.
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	public void HandleRecognizedSpeach(String recognizedText) {
	}

	/** After a booking is saved, the booking returns to the service list and shows the summary page. */
	@Override
	public void onOKAction(String action) {
		// Only the saved-booking action is handled. The lookup depends on the fragment having been
		// added under GroomingServiceFragment.TAG in onCreate.
		if (GroomingServiceFragment.ACTIION_GROOMING_SAVED_SUCCESSFULLY.equals(action)) {
			((GroomingServiceFragment) getSupportFragmentManager().findFragmentByTag(GroomingServiceFragment.TAG)).goToGroomingSummary();
		}
	}
}
