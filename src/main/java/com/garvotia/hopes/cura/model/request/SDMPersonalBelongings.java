/*
 * Models the personal belongings requests. SDMPersonalBelongingsGet returns the master lookup
 * categories, each an ID, a code and a name. SDMPersonalBelongingsDetailGet takes a resident, a
 * PersonalDetailsID and a MasterLookupCode, and returns items. SDMPersonalBelongingsSave writes
 * one item together with a MasterLookupCode.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMPersonalBelongings {

	/**
	 * The only type here that implements Serializable; the reply wrappers that hold it do not.
	 */
	public static class DataContractPersonalBelongingsHeaderData implements Serializable {
		public String PersonalBelongingsItemName;
		public String PersonalBelongingsAddInfo;
		public String PersonalBelongingsExtraLabelValue;
		public int PersonalBelongingsItemID;
		public int PersonalMasterLookUpID;
		public String PersonalBelongingsExtraLabel;
		public String PersonalBelongingsCode;
	}

	public static class DataContractPersonalBelongingsMasterLookUp {
		public int MasterLookupID;
		public String MasterLookupCode;
		public String MasterLookupName;
	}

	public static class PersonalBelongingsDetailGetDC {
		public ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData> PersonalBelongingsItem;
	}

	public static class PersonalBelongingsGetDC {
		public ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsMasterLookUp> MasterLookupList;
	}

	public static class SDMPersonalBelongingsDetailGet extends RequestWebservice {
		public String patientReferenceNo;
		/**
		 * An int that stays 0 when not assigned.
		 */
		public int PersonalDetailsID;
		public String MasterLookupCode;

		public SDMPersonalBelongingsDetailGet(Context context) {
			super(context);
		}

		/**
		 * Named ParserGetDetailsTemplate, unlike the ParserGetTemplate of the other requests, so
		 * parsing code must refer to this name.
		 */
		public static class ParserGetDetailsTemplate {
			public ResponseStatus Status;
			public SDMPersonalBelongings.PersonalBelongingsDetailGetDC Result;
		}
	}

	public static class SDMPersonalBelongingsGet extends RequestWebservice {
		public String residentRefNo;

		public SDMPersonalBelongingsGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMPersonalBelongings.PersonalBelongingsGetDC Result;
		}
	}

	public static class SDMPersonalBelongingsSave extends RequestWebservice {
		public String residentRefNo;
		/**
		 * PersonalBelongingsItemID and PersonalMasterLookUpID share their names with fields of
		 * DataContractPersonalBelongingsHeaderData; both are 0 when left unset.
		 */
		public int PersonalBelongingsItemID;
		public int PersonalMasterLookUpID;
		public String PersonalBelongingsItemName;
		public String PersonalBelongingsAddInfo;
		public String PersonalBelongingsExtraLabelValue;
		public String MasterLookupCode;

		public SDMPersonalBelongingsSave(Context context) {
			super(context);
		}
	}
}
