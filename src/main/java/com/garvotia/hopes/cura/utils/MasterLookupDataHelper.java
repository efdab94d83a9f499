package com.garvotia.hopes.cura.utils;

import com.garvotia.cura.hopes.db.entity.MasterLookup;

import java.util.ArrayList;

/**
 * Finds a master lookup value by ID in a list already read from MasterLookupSQLiteHelper.
 */
public class MasterLookupDataHelper {

	/**
	 * The value with this ID, or null when the list is null or has none.
	 */
	public static MasterLookup getMasterLookup(ArrayList<MasterLookup> list, int masterLookupID) {
		if (list == null) {
			return null;
		}
		for (MasterLookup item : list) {
			if (item.getMasterLookupID() == masterLookupID) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The name of the value with this ID, or "" when there is none.
	 */
	public static String getMasterLookupName(ArrayList<MasterLookup> list, int masterLookupID) {
		MasterLookup item = getMasterLookup(list, masterLookupID);
		return item == null || item.getMasterLookupName() == null ? "" : item.getMasterLookupName();
	}
}
