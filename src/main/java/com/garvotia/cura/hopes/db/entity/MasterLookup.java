package com.garvotia.cura.hopes.db.entity;

import java.io.Serializable;

/**
 * One value of a master lookup category (a row of MasterLookupSQLiteHelper). CategoryCode is the
 * category, one of MasterLookUpCategoryUtils (for example "TASKPRIORITY"); MasterLookupCode is the
 * value's own code within it. ColorCode ("#RRGGBB") and Rating are set for the food and drink
 * framework values.
 */
public class MasterLookup implements Serializable {

	public int MasterLookupID;
	public String CategoryCode;
	public String MasterLookupCode;
	public String MasterLookupName;
	public int SequenceNo;
	public String ColorCode;
	public String Rating;

	public int getMasterLookupID() {
		return MasterLookupID;
	}

	public String getMasterLookupCode() {
		return MasterLookupCode;
	}

	public String getMasterLookupName() {
		return MasterLookupName;
	}

	public int getSequenceNo() {
		return SequenceNo;
	}
}
