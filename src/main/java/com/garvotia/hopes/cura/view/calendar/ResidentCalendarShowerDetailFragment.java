/*
 * Fills every field of the detail layout from the shower plan once, in onCreateView, and closes
 * through the activity's back handling. Resident and carer names are decrypted with one shared
 * crypt object before display; date and times are converted from the plan's server strings for the
 * device. Room, carers and equipment are optional: a missing room leaves its two fields as the
 * layout has them, and missing lists show as empty text.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.model.json.response.model.CareGiverItem;
import com.garvotia.hopes.cura.model.json.response.model.EquitmentItem;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

/**
 * One shower plan of the diary, read only: the resident, the day and time, the room and floor,
 * the carers and the equipment.
 */
public class ResidentCalendarShowerDetailFragment extends MobiFragment {
	public static final String TAG = "ResidentCalendarShowerDetailFragment";

	PatientProfile theResident;
	Calendar selectedDateTime;
	CalendarShower theShower;

	/**
	 * The plan must not be null, since onCreateView reads its fields straight away.
	 */
	public ResidentCalendarShowerDetailFragment(PatientProfile theResident, Calendar selectedDateTime, CalendarShower theShower) {
		this.theResident = theResident;
		this.selectedDateTime = selectedDateTime;
		this.theShower = theShower;
	}

	/**
	 * For callers without a resident; the name shown comes from the shower plan either way.
	 */
	public ResidentCalendarShowerDetailFragment(Calendar selectedDateTime, CalendarShower theShower) {
		this(null, selectedDateTime, theShower);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resident_shower_detail, container, false);
		CryptLib crypt = CryptHelper.getCryptLibObj();
		((TextView) view.findViewById(R.id.txtResidentName)).setText(crypt.decrypt(theShower.getResidentName()));
		((TextView) view.findViewById(R.id.txtDate)).setText(CommonUtils.convertServertoClientCalendarDateStr(theShower.getStartTime()));
		((TextView) view.findViewById(R.id.txtTime)).setText(CommonUtils.convertServertoClientTimeStr(theShower.getStartTime())
				+ " - " + CommonUtils.convertServertoClientTimeStr(theShower.getEndTime()));
		if (theShower.getShowerRoom() != null) {
			((TextView) view.findViewById(R.id.txtShowerRoomName)).setText(theShower.getShowerRoom().getShowerRoomName());
			((TextView) view.findViewById(R.id.txtFloorName)).setText(theShower.getShowerRoom().getFloorName());
		}
		// Example: two carers decrypt to X and Y and give "X, Y"; the separator goes in only
		// before the second and later names.
		StringBuilder carers = new StringBuilder();
		if (theShower.getArrCareGiver() != null) {
			for (CareGiverItem carer : theShower.getArrCareGiver()) {
				if (carers.length() > 0) carers.append(", ");
				carers.append(crypt.decrypt(carer.getGivenName()));
			}
		}
		((TextView) view.findViewById(R.id.txtCareGivers)).setText(carers);
		// Built the same way as the carers, from the plain equipment names with no decryption.
		StringBuilder equipment = new StringBuilder();
		if (theShower.getArrEquipment() != null) {
			for (EquitmentItem item : theShower.getArrEquipment()) {
				if (equipment.length() > 0) equipment.append(", ");
				equipment.append(item.getEquipmentName());
			}
		}
		((TextView) view.findViewById(R.id.txtEquipment)).setText(equipment);
		view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing goes through the activity's back handling, so it acts like the back key.
				getLifecycleActivity().onBackPressed();
			}
		});
		return view;
	}
}
