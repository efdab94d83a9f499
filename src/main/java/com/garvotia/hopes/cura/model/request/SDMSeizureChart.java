/*
 * Data shapes for a resident's seizure chart. SDMSeizureChartGet, keyed by residentRefNo, returns
 * the logged entries together with two lookup lists, one for antecedent behaviour or mood and one
 * for chart type. SDMAssessmentSeizureChartSave sends one entry back. Most types implement
 * Serializable, so they can be passed through Java serialization, for example as an Android Intent
 * extra.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSeizureChart {

	/**
	 * The read shape names some fields differently from the save. ReportDateTime corresponds to
	 * SeizureDateTime, FitChartTypeID to SeizureChartTypeID, and AntecedentBehaviourMood sits
	 * beside the save's AntecedentBehviourID.
	 */
	public static class DataContractSeizureChart implements Serializable {
		public String FitChartID;
		public String ActivityBeforeSeizure;
		public String AntecedentBehaviourMood;
		public String FitChartTypeID;
		public String ReportDateTime;
		public String Duration;
		public String Description;
		public String InterventionsAndRecovery;
		public String RecoveryTimeOfSeizure;
		public String MedicalTreatmentRequired;
		public String Remarks;
	}

	/**
	 * A lookup pair of an ID and a display name; DataContractSeizureChartType has the same two
	 * fields but is a separate type, so the two are not interchangeable.
	 */
	public static class DataContractSeizureChartAntecedentBehaviourMood implements Serializable {
		public String MasterLookupName;
		public String MasterLookupID;
	}

	public static class DataContractSeizureChartType implements Serializable {
		public String MasterLookupName;
		public String MasterLookupID;
	}

	/**
	 * The two lookup choices go out as ID strings, AntecedentBehviourID and SeizureChartTypeID,
	 * while the rest of the entry is free text.
	 */
	public static class SDMAssessmentSeizureChartSave extends RequestWebservice implements Serializable {
		public String FitChartID;
		public String SeizureDateTime;
		public String Duration;
		public String Description;
		public String InterventionsAndRecovery;
		public String ActivityBeforeSeizure;
		public String RecoveryTimeOfSeizure;
		public String MedicalTreatmentRequired;
		public String Remarks;
		public String AntecedentBehviourID;
		public String SeizureChartTypeID;
		public String residentRefNo;

		public SDMAssessmentSeizureChartSave(Context context) {
			super(context);
		}
	}

	public static class SDMSeizureChartGet extends RequestWebservice {
		public String residentRefNo;

		public SDMSeizureChartGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMSeizureChart.SeizureChartGetDC Result;
		}
	}

	public static class SeizureChartGetDC {
		public ArrayList<SDMSeizureChart.DataContractSeizureChart> SeizureChartList;
		public ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> AntecedentBehaviourMoodList;
		public ArrayList<SDMSeizureChart.DataContractSeizureChartType> FitChartTypeList;
	}
}
