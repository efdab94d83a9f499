package com.garvotia.hopes.cura.view.myresident;

import android.os.Bundle;
import android.view.View;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;

import java.util.ArrayList;

/**
 * The resident list of a medication round. Picking a resident hands that resident, with the
 * round's time, to the host activity (OnMedicationResidentList) instead of opening fluid intake.
 */
public class MyResidentListFragment_MedicationRound extends MyResidentListFragmentBase {

	public static MyResidentListFragment_MedicationRound newInstance(String actionMenu) {
		MyResidentListFragment_MedicationRound fragment = new MyResidentListFragment_MedicationRound();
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
		// The round is the one in progress when the list opens.
		selectedDrugRoundTimeInMillis = System.currentTimeMillis();

		// The multiple-entry link of the list belongs to fluid rounds.
		View root = resident_list_view;
		while (root.getParent() instanceof View) {
			root = (View) root.getParent();
		}
		View multipleEntry = root.findViewById(R.id.multipleEntry);
		if (multipleEntry != null) {
			multipleEntry.setVisibility(View.GONE);
		}
	}

	/**
	 * The residents whose name and ID number contain the stored filter texts (ignoring case) and
	 * whose ward and bed equal the stored filter values; a blank filter keeps everyone.
	 */
	@Override
	public ArrayList<PatientProfile> getFilteredList() {
		String name = CommonFunctions.convertToString(getPreference(PREFERENCE_KEY_NAME)).toLowerCase();
		String idNo = CommonFunctions.convertToString(getPreference(PREFERENCE_KEY_IDNO)).toLowerCase();
		String wardNo = CommonFunctions.convertToString(getPreference(PREFERENCE_KEY_WARDNO));
		String bedNo = CommonFunctions.convertToString(getPreference(PREFERENCE_KEY_BEDNO));

		ArrayList<PatientProfile> filtered = new ArrayList<>();
		for (PatientProfile patient : listAllPatients) {
			if (!name.isEmpty() && !CommonFunctions.convertToString(patient.getPatientName()).toLowerCase().contains(name)) continue;
			if (!idNo.isEmpty() && !CommonFunctions.convertToString(patient.getNricNumber()).toLowerCase().contains(idNo)) continue;
			if (!wardNo.isEmpty() && !CommonFunctions.ifStringsSame(CommonFunctions.convertToString(patient.getPatientWard()), wardNo)) continue;
			if (!bedNo.isEmpty() && !CommonFunctions.ifStringsSame(CommonFunctions.convertToString(patient.getPatientBed()), bedNo)) continue;
			filtered.add(patient);
		}
		return filtered;
	}

	/** Reloads the residents from the server. */
	public void refreshScreen() {
		callWebServices(true);
	}

	/**
	 * The looked-up resident (request 4) goes to the host's medication round; every other reply
	 * is handled as in the base list.
	 */
	@Override
	public void onParse(int requestCode, Response response) {
		if (requestCode == 4 && response != null && isAdded() && mMedicationResidentListener != null) {
			ArrayList<PatientProfile> patients = ((ResponseGetPatientRecord) response).getListPatients();
			hideProgress();
			if (patients != null && patients.size() > 0) {
				theResident = patients.get(0);
				MobiApplication.theSelectedResident = theResident;
				mMedicationResidentListener.onSelectMedicationResident(theResident, selectedDrugRoundTimeInMillis);
			}
			return;
		}
		super.onParse(requestCode, response);
	}
}
