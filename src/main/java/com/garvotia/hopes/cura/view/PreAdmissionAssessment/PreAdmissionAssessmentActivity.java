/*
 * Hosts the pre-admission assessment screen for one resident. onCreate reads the resident from the
 * launching intent and builds both menu drawers around it. It then places the form list fragment
 * in the content frame under that fragment's tag. Later, the refresh menu item finds the list by
 * that tag and reloads it. Other options, common drawer actions and resident menu choices are
 * handed to the base class, and resident menu choices carry the stored resident along.
 */
package com.garvotia.hopes.cura.view.PreAdmissionAssessment;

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

public class PreAdmissionAssessmentActivity extends MobiFragmentActivity  implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener, MenuResidentListFragment.OnMenuListSelectedListener, ISpeachRecognizerHandler {
	public static final String TAG = "PreAdmissionAssessmentActivity";

	@Override
	public void HandleRecognizedSpeach(String RecognizedSpeach){
		
	}
	PatientProfile theResident;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		getAppActionBar().setTitle("Pre-Admission Assessment Form");
		hidePageProgress();
		// The intent must carry a PatientProfile under "THE_RESIDENT", the same key the fragments
		// use in their argument bundles.
		theResident = (PatientProfile) getIntent().getExtras().get("THE_RESIDENT");
		setupLeftMenuDrawerForChild(theResident);
		setupRightMenuDrawerForChild();
		PreAdmissionFormListFragment f = new PreAdmissionFormListFragment().newInstance(theResident);
        // Registered under the list fragment's TAG so onOptionsItemSelected can look it up again.
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, f, false, PreAdmissionFormListFragment.TAG);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_menu, menu);
		setMenuLabel(menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// The lookup by tag can return null, and the list may not be shown, so a refresh in
			// either state does nothing.
			PreAdmissionFormListFragment tFragment = (PreAdmissionFormListFragment) getSupportFragmentManager().findFragmentByTag(PreAdmissionFormListFragment.TAG);
			if (tFragment!=null && tFragment.isVisible()){
				tFragment.refreshFragment();
			}
			break;
		default:
			handleSelectedOption(item.getItemId());
		}
		// Returns true for every item, including unhandled ids passed to handleSelectedOption.
		return true;
	}
	
	@Override
	public void onMenuActionSelected(String menuName) {
		// Drawers are closed before the chosen action runs.
		closeAllMenu();
		handleSelectedCommonAction(menuName);
	}
	
	@Override
	public void onMenuSelected(String menuName) {
		// Passes the resident kept since onCreate so the base class acts on the same person.
		super.onMenuSelected(menuName, theResident);
	}

	@Override
	public void onMenuResumed() {

	}
	
}
