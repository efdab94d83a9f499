package com.garvotia.cura.common;

import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;

import java.util.ArrayList;

/**
 * Master lookup values kept on the tablet, as spinner rows.
 */
public class DataHelperMasterLookup {

	/** The values of the category (for example "CO" countries): name shown, id as the value, code as the code. */
	public static ArrayList<SpinnerTextValueData> getMasterLookupInSpinnerTextValue(String categoryCode) {
		ArrayList<MasterLookup> lookups = new MasterLookupSQLiteHelper(MobiApplication.getAppContext()).getMasterLookupByCode(categoryCode);
		return new HelperClassConvert().getSpinnerTextValue(lookups);
	}
}
