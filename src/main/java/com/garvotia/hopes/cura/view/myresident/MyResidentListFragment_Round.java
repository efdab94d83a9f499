/*
 * The resident list for rounds; its behaviour depends on the action string stored in the
 * fragment's arguments. In every round except fluid rounds, the multiple-entry link is hidden. The
 * filter keeps residents that match the stored filter preferences. When the picked resident's
 * record comes back as request 4, night check rounds open the progress report in night-check mode.
 * Consumable rounds hand the resident to the listener. Every other case falls back to the base
 * list.
 */
package com.garvotia.hopes.cura.view.myresident;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;

import java.util.ArrayList;

/**
 * The resident list of a round. In a fluid round (ACTION_FLUID_ROUNDS) a picked resident opens
 * fluid intake, as the base list does, and the multiple-entry link shows; in a night check round
 * (ACTION_NIGHT_CHECK_ROUNDS) the resident's night check daily report opens; for consumables
 * (ACTION_CONSUMABLE) the resident goes to the host activity (OnConsumableResidentList).
 */
public class MyResidentListFragment_Round extends MyResidentListFragmentBase {

	public static final String ACTION_FLUID_ROUNDS = "ACTION_FLUID_ROUNDS";
	public static final String ACTION_NIGHT_CHECK_ROUNDS = "ACTION_NIGHT_CHECK_ROUNDS";

	/**
	 * The action goes into the arguments, which survive fragment recreation; doModuleRelatedItems
	 * reads it back from there.
	 */
	public static MyResidentListFragment_Round newInstance(String actionMenu) {
		MyResidentListFragment_Round fragment = new MyResidentListFragment_Round();
		Bundle args = new Bundle();
		args.putString(KEY_ACTION_MENU, actionMenu);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void doModuleRelatedItems() {
		if (getArguments() != null) {
			action_menu = getArguments().getString(KEY_ACTION_MENU);
		}
		// Any action other than fluid rounds hides the link, including a null action.
		if (!ACTION_FLUID_ROUNDS.equals(action_menu)) {
			// The link lies outside the list view, so the loop climbs to the top of the view tree,
			// where the parent is no longer a View, and searches from there.
			View root = resident_list_view;
			while (root.getParent() instanceof View) {
				root = (View) root.getParent();
			}
			View multipleEntry = root.findViewById(R.id.multipleEntry);
			// A layout without the link is left as it is.
			if (multipleEntry != null) {
				multipleEntry.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The residents whose name and ID number contain the stored filter texts (ignoring case) and
	 * whose ward and bed equal the stored filter values; a blank filter keeps everyone.
	 */
	@Override
	public ArrayList<PatientProfile> getFilteredList() {
		// Name and ID are lower-cased here and again for each resident, so a filter of "tan" keeps
		// "Mary TAN". Ward and bed are not lower-cased.
		String name = CommonFunctions.convertToString(getPreference(PREFERENCE_KEY_NAME)).toLowerCase();
		String idNo = CommonFunctions.convertToString(getPreference(PREFERENCE_KEY_IDNO)).toLowerCase();
		String wardNo = CommonFunctions.convertToString(getPreference(PREFERENCE_KEY_WARDNO));
		String bedNo = CommonFunctions.convertToString(getPreference(PREFERENCE_KEY_BEDNO));

		ArrayList<PatientProfile> filtered = new ArrayList<>();
		// Residents keep the order of listAllPatients, and each filter only removes residents.
		for (PatientProfile patient : listAllPatients) {
			if (!name.isEmpty() && !CommonFunctions.convertToString(patient.getPatientName()).toLowerCase().contains(name)) continue;
			if (!idNo.isEmpty() && !CommonFunctions.convertToString(patient.getNricNumber()).toLowerCase().contains(idNo)) continue;
			if (!wardNo.isEmpty() && !CommonFunctions.ifStringsSame(CommonFunctions.convertToString(patient.getPatientWard()), wardNo)) continue;
			if (!bedNo.isEmpty() && !CommonFunctions.ifStringsSame(CommonFunctions.convertToString(patient.getPatientBed()), bedNo)) continue;
			filtered.add(patient);
		}
		return filtered;
	}

	public void refreshScreen() {
		// Reloads through the base class's web-service call; the filter is applied again to
		// whatever comes back.
		callWebServices(true);
	}

	@Override
	public void onParse(int requestCode, Response response) {
		// Night check rounds use the first resident in the reply. The progress bar is hidden
		// before the emptiness check, so an empty reply just returns to the list.
		if (requestCode == 4 && response != null && isAdded() && ACTION_NIGHT_CHECK_ROUNDS.equals(action_menu)) {
			ArrayList<PatientProfile> patients = ((ResponseGetPatientRecord) response).getListPatients();
			hideProgress();
			if (patients != null && patients.size() > 0) {
				theResident = patients.get(0);
				// The resident is also stored in the application-wide field, so other screens can
				// read it.
				MobiApplication.theSelectedResident = theResident;
				Intent intent = new Intent(getLifecycleActivity(), ProgressReportActivity.class);
				intent.putExtra("THE_RESIDENT", theResident);
				// This flag tells the progress report to open as the night check daily report.
				intent.putExtra("IS_NIGHT_CHECK_LIST", true);
				startActivity(intent);
			}
			return;
		}
		// Only with a listener attached; without one, the reply goes on to the base handling
		// below.
		if (requestCode == 4 && response != null && isAdded() && ACTION_CONSUMABLE.equals(action_menu) && mListener != null) {
			ArrayList<PatientProfile> patients = ((ResponseGetPatientRecord) response).getListPatients();
			hideProgress();
			if (patients != null && patients.size() > 0) {
				theResident = patients.get(0);
				MobiApplication.theSelectedResident = theResident;
				mListener.onSelectConsumableResident(theResident);
			}
			return;
		}
		// This covers fluid rounds, other request codes, null replies and a detached fragment.
		super.onParse(requestCode, response);
	}
}
