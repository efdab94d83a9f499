package com.garvotia.cura.common;

import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns lookup values, users and residents into the rows the spinners and lists take.
 */
public class HelperClassConvert {

	/** Name shown, lookup id as the value, lookup code as the code. */
	public ArrayList<SpinnerTextValueData> getSpinnerTextValue(List<MasterLookup> lookups) {
		ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
		if (lookups == null) {
			return list;
		}
		for (MasterLookup lookup : lookups) {
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text = lookup.getMasterLookupName();
			data.value = CommonFunctions.convertToString(lookup.getMasterLookupID());
			data.code = lookup.getMasterLookupCode();
			list.add(data);
		}
		return list;
	}

	/** The texts in order, with their position from 1 as the value. */
	public ArrayList<SpinnerTextValueData> getSpinnerTextValue(ArrayList<String> texts) {
		ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
		if (texts == null) {
			return list;
		}
		for (int i = 0; i < texts.size(); i++) {
			list.add(new SpinnerTextValueData(texts.get(i), String.valueOf(i + 1)));
		}
		return list;
	}

	/** Like getSpinnerTextValue, with the score (the lookup code) before the name: "2 - Mild". */
	public ArrayList<SpinnerTextValueData> getSpinnerTextValueDisplayScore(List<MasterLookup> lookups) {
		ArrayList<SpinnerTextValueData> list = getSpinnerTextValue(lookups);
		for (SpinnerTextValueData data : list) {
			if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.code)) {
				data.text = data.code + " - " + CommonFunctions.convertToString(data.text);
			}
		}
		return list;
	}

	/** Staff rows: display name shown, user id as the value, user name as the code. */
	public ArrayList<SpinnerTextValueData> getSpinnerTextValueDataListForCaretaker(List<User> users) {
		return new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(users);
	}

	public ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> GetConvertedFromProfileToDataContract(List<PatientProfile> residents) {
		ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> list = new ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>();
		if (residents == null) {
			return list;
		}
		for (PatientProfile resident : residents) {
			SDMResidentDetailsContainer.DataContractResidentProfile profile = new SDMResidentDetailsContainer.DataContractResidentProfile();
			profile.ResidentReferenceNo = resident.getPatientReferenceNo();
			profile.ResidentName = resident.getPatientName();
			profile.ResidentPhotoAccessURL = resident.patientPhoto;
			list.add(profile);
		}
		return list;
	}

	public ArrayList<PatientProfile> GetConverted(List<SDMResidentDetailsContainer.DataContractResidentProfile> profiles) {
		ArrayList<PatientProfile> list = new ArrayList<PatientProfile>();
		if (profiles == null) {
			return list;
		}
		for (SDMResidentDetailsContainer.DataContractResidentProfile profile : profiles) {
			PatientProfile resident = new PatientProfile();
			resident.setPatientReferenceNo(profile.ResidentReferenceNo);
			resident.setPatientName(profile.ResidentName);
			resident.setPatientPhoto(profile.ResidentPhotoAccessURL);
			list.add(resident);
		}
		return list;
	}
}
