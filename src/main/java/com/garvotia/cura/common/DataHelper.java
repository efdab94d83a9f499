package com.garvotia.cura.common;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMStaff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Looks up users and doctors in the lists the server sent.
 */
public class DataHelper {

	/** The display name of the user with the id; "" when the list has none. */
	public static String getUserDisplayNameByUserID(List<User> users, int userId) {
		if (users == null) {
			return "";
		}
		for (User user : users) {
			HashMap<String, String> map = user.getMapUser();
			if (map != null && CommonFunctions.getIntValue(map.get("UserID")) == userId) {
				return CommonFunctions.convertToString(map.get("UserDisplayName"));
			}
		}
		return "";
	}

	/** The doctors whose ids are in the resident's AssignedDoctorsList (comma separated). */
	public static ArrayList<SDMStaff.DataContractDoctorInfo> getAssignedDoctorList(List<SDMStaff.DataContractDoctorInfo> doctors, PatientProfile resident) {
		ArrayList<SDMStaff.DataContractDoctorInfo> assigned = new ArrayList<SDMStaff.DataContractDoctorInfo>();
		if (doctors == null || resident == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(resident.AssignedDoctorsList)) {
			return assigned;
		}
		String[] ids = resident.AssignedDoctorsList.split(",");
		for (SDMStaff.DataContractDoctorInfo doctor : doctors) {
			for (String id : ids) {
				if (CommonFunctions.ifStringsSame(id.trim(), CommonFunctions.convertToString(doctor.DoctorID).trim())) {
					assigned.add(doctor);
					break;
				}
			}
		}
		return assigned;
	}
}
