/*
 * Helper routines for Android Spinners: reading and setting the selection by string, selecting a
 * resident by reference number, and building SpinnerTextValueData lists for caretakers, a yes/no
 * choice and an "other" entry. Most routines catch every exception and fall back to an empty
 * string or leave the selection as it was. In the lists they build, text is what the spinner
 * shows, value is the stored key and code is an extra identifier.
 */
package com.garvotia.cura.common;

import android.widget.Spinner;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.view.home.ResidentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpinnerHelper {	

	/**
	 * If there is no selected item, the call throws inside the try, so the result is "".
	 */
	public static String getSelectedValue(Spinner paraSpinner){
		try {
			return paraSpinner.getSelectedItem().toString();
		}catch(Exception e) {
			return "";
		}
	}
	public static void setSelectedValue(Spinner paraSpinner, ArrayList<String> paraArrayList, String paraValue){
		try {
			paraSpinner.setSelection(paraArrayList.indexOf(paraValue), false);

		}catch(Exception e) {
		}
	}

	/**
	 * From each user's map, UserDisplayName becomes text, UserID becomes value and UserName
	 * becomes code. Users without a map are skipped, so the result can be shorter than the input.
	 */
	public ArrayList<SpinnerTextValueData> getSpinnerTextValueDataListForCaretaker(List<User> paraList){
		ArrayList<SpinnerTextValueData> arrLstSpinnerTextValueData = new ArrayList<SpinnerTextValueData>();
		for (User user : paraList) {
			
			HashMap<String, String> userAsMap = user.getMapUser();
			if(userAsMap ==null)
				continue;

			String UserDisplayName = userAsMap.get("UserDisplayName");
			String UserID = userAsMap.get("UserID");
			String UserName = userAsMap.get("UserName");
			
			SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
			spinnerTextValueData.text =UserDisplayName;
			spinnerTextValueData.value = UserID;
			spinnerTextValueData.code = UserName;
			
			arrLstSpinnerTextValueData.add(spinnerTextValueData);
		}
		return arrLstSpinnerTextValueData;
	}
	

	/**
	 * The spinner's adapter must be a ResidentListAdapter holding DataContractResidentProfile
	 * items; any other adapter makes the cast fail and the result is "". A position of -1, meaning
	 * nothing is selected, also gives "".
	 */
	public static String getSelectedResidentValue(Spinner paraSpinner){
		try {
			int intIndex = paraSpinner.getSelectedItemPosition() ;
			if(paraSpinner.getSelectedItemPosition() >= 0) {
				ResidentListAdapter listAdapter = (ResidentListAdapter) paraSpinner.getAdapter();
				SDMResidentDetailsContainer.DataContractResidentProfile residentSelected = (SDMResidentDetailsContainer.DataContractResidentProfile) listAdapter.getDataSource().get(intIndex);
				return residentSelected.ResidentReferenceNo;
			}
		}catch(Exception e) {
			return "";
		}
		return "";
	}

	/**
	 * Selects the first resident whose reference number equals paraSelectedResidentName. Example:
	 * with three residents and no match, the index ends at 3, which is not below the size, so the
	 * current selection stays; a match in the second entry selects index 1.
	 */
	public static void selectResidentSpinner(Spinner paraSpinner, String paraSelectedResidentName,  ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> paraResidentList){
		try {
			int mIndexToSelect = 0;

			for(SDMResidentDetailsContainer.DataContractResidentProfile patientProfile : paraResidentList )
			{
				String strTempResidentRefNo = CommonFunctions.convertToString(patientProfile.ResidentReferenceNo);

				if(CommonFunctions.ifStringsSame(paraSelectedResidentName, strTempResidentRefNo))
				{
					break;
				}
				mIndexToSelect++;
			}
			if(paraResidentList!=null)
			{
				if(mIndexToSelect < paraResidentList.size())
					paraSpinner.setSelection(mIndexToSelect);
			}
		}catch(Exception e) {
		}
	}
	
	public ArrayList<SpinnerTextValueData> getYesNo(){
		ArrayList<SpinnerTextValueData> arrLstSpinnerTextValueData = new ArrayList<SpinnerTextValueData>();
		
			SpinnerTextValueData spinnerTextValueDataY = new SpinnerTextValueData();
			spinnerTextValueDataY.text = "Yes";
			spinnerTextValueDataY.value = "Y";
			arrLstSpinnerTextValueData.add(spinnerTextValueDataY);
			
			SpinnerTextValueData spinnerTextValueDataN = new SpinnerTextValueData();
			spinnerTextValueDataN.text = "No";
			spinnerTextValueDataN.value = "N";
			arrLstSpinnerTextValueData.add(spinnerTextValueDataN);
			
		return arrLstSpinnerTextValueData;
	}

	/**
	 * Same search as selectResidentSpinner, over PatientProfile items, using
	 * getPatientReferenceNo.
	 */
	public static void selectResidentSpinner1(Spinner paraSpinner, String paraSelectedResidentName,  ArrayList<PatientProfile> paraResidentList){
		try {
			int mIndexToSelect = 0;

			for(PatientProfile patientProfile : paraResidentList )
			{
				String strTempResidentRefNo = CommonFunctions.convertToString(patientProfile.getPatientReferenceNo());

				if(CommonFunctions.ifStringsSame(paraSelectedResidentName, strTempResidentRefNo))
				{
					break;
				}
				mIndexToSelect++;
			}
			if(paraResidentList!=null)
			{
				if(mIndexToSelect < paraResidentList.size())
					paraSpinner.setSelection(mIndexToSelect);
			}
		}catch(Exception e) {
		}
	}


	/**
	 * Fixed value and code of the "other" entry. addOtherValue finds an existing entry by the code
	 * alone.
	 */
	public final static String OTHEROPTIONVALUE = "99";
	public final static String OTHEROPTIONCODE = "OTHEROPC-1";

	/**
	 * Calling this more than once adds at most one entry, always at the end of the list. Its text
	 * comes from the app's string resources.
	 */
	public static void addOtherValue(ArrayList<SpinnerTextValueData> paraArrayList) {
		if (paraArrayList == null)
			return;
		
		boolean alreadyHas = false;
		for (SpinnerTextValueData item : paraArrayList) {
			if (CommonFunctions.ifStringsSame(item.code, OTHEROPTIONCODE)) {
				alreadyHas = true;
				break;
			}
		}
		if (alreadyHas)
			return;
		
		SpinnerTextValueData other = new SpinnerTextValueData();
		other.text = MobiApplication.getAppContext().getString(R.string.label_dropdownmenuother);
		other.code = OTHEROPTIONCODE;
		other.value = OTHEROPTIONVALUE;

		paraArrayList.add(other);
	}

}
