/*
 * Holds a consent and legal agreement signature save: the document's names and content as text,
 * the approver's int ID, and two approval flags stored as Strings.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMConsentAgreementSave {

	public static class SDMConsentAgreementSignatureSave extends RequestWebservice {
		public String documentOriginalName;
		public String documentSaveName;
		public String fileContent;
		public int ApprovedBy;
		public String IsConsentApproved;
		public String IsLegalAgreementApproved;

		public SDMConsentAgreementSignatureSave(Context context) {
			super(context);
		}
	}
}
