/*
 * Defines the data shapes for saving and reading SALT swallowing assessments through
 * ResidentService paths. SDMAssessmentSwallowingSave carries one assessment as flat strings keyed
 * by its FIELD_ constants, while SDMAssessmentSwallowingGet sends a resident and date range, and
 * its ParserGetTemplate describes a reply of ResponseStatus plus SwallowingAssessmentGetDC. That
 * reply holds both the master question lists and the resident's stored assessments, which reuse
 * the same observation and diagnosis item types. The three selected-item types carry just an id,
 * or an id plus a remark.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMSwallowingAssessment {
	
	public static class SDMAssessmentSwallowingSave extends RequestWebservice
    {
		
		public final String METHOD_NAME = "/ResidentService.svc/SaveSALTAssessmentRecord";
		
		
		
        public String residentRefNo;
        public String assessmentDate;	      
		/**
		 * Observation choices are single strings here, whereas the read side returns them as lists
		 * of DataContractObservationsDetails; this class neither builds nor checks the strings.
		 */
		public String ObservationIDs;
		public String ObservationDetails;
	
		public String MedicalDiagnosisDetails;
		public String CurrentDietDetails;
		public String MedicationDetails;
		
		public String ProgressiveStatus;
		public String ProgressiveRemarks;
		public String OtherStatus;
		public String OtherRemarks;
		public String DietRemarks;
		/**
		 * MediactionDifficultyStatus keeps this spelling in both the field and its key text.
		 */
		public String MediactionDifficultyStatus;
		public String DetailRemarks;
		public String LevelOfRisk;
		
		
		//Fields
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_AssessmentDate = "DateOfAssessment";	
        public final String FIELD_SelectedIds = "ObservationIDs";
        public final String FIELD_SelectedRemarks = "ObservationDetails";
        public final String FIELD_SelectedMedicalDetails  = "MedicalDiagnosisDetails";
        public final String FIELD_SelectedCurrentDietDetails  = "CurrentDietDetails";
        public final String FIELD_SelectedMedicationDetails  = "MedicationDetails";
        public final String FIELD_ProgressiveStatus  = "ProgressiveStatus";
        public final String FIELD_ProgressiveRemarks  = "ProgressiveRemarks";
        public final String FIELD_OtherStatus  = "OtherStatus";
        public final String FIELD_OtherRemarks  = "OtherRemarks";
        public final String FIELD_DietRemarks  = "DietRemarks";
        public final String FIELD_MediactionDifficultyStatus  = "MediactionDifficultyStatus";
        public final String FIELD_DetailRemarks  = "DetailRemarks";
        public final String FIELD_LevelOfRisk  = "LevelOfRisk";
        
      
		
        public SDMAssessmentSwallowingSave(Context context)
        {
            super(context);
        }
		
		
      
		
	}
	
	public static class SDMAssessmentSwallowingGet extends RequestWebservice
    {
       
        public final String METHOD_NAME = "/ResidentService.svc/GetSALTAssessmentRecord";
        public String residentRefNo;
        public String startDate;
        public String endDate;
 
        //Fields
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public final String FIELD_START_DATE = "StartDate";
        public final String FIELD_END_DATE = "EndDate";
                 
        public SDMAssessmentSwallowingGet(Context context)
        {
            super(context);
        }
		
		 /**
		  * Describes the reply as a ResponseStatus plus a SwallowingAssessmentGetDC; nothing in
		  * this class reads these fields.
		  */
		 @SuppressWarnings("unused")
        public static class ParserGetTemplate
        {
            public ResponseStatus Status;
            public SwallowingAssessmentGetDC Result;
        }
		
	}
	
	/**
	 * Carries the master question lists in SALTAssessmentMasterListDCList and the resident's
	 * stored assessments in PatientSALTAssessmentDCList.
	 */
	public static class SwallowingAssessmentGetDC implements Serializable
    {
		public DataContractSwallowingQuestionsList SALTAssessmentMasterListDCList;
         public ArrayList<DataContractAssessmentSwallowingDeatils> PatientSALTAssessmentDCList;
         
         
    }
	
	/**
	 * Observations come split into high, medium and low lists; diagnosis, current diet and
	 * medication all reuse DataContractDiagnosisList.
	 */
	public static class DataContractSwallowingQuestionsList implements Serializable
    {
	
	public ArrayList<DataContractObservationsDetails> ObservationsHigh;
	public ArrayList<DataContractObservationsDetails> ObservationsMedium;
	public ArrayList<DataContractObservationsDetails> ObservationsLow;
	
	public ArrayList<DataContractDiagnosisList> MedicalDiagnosisDetails;
	public ArrayList<DataContractDiagnosisList> CurrentDietDetails;
	public ArrayList<DataContractDiagnosisList> MedicationDetails;
	
	
    }
	
	public static class DataContractObservationsDetails implements Serializable
    {
	
	public int ObservationRecordID;
	public String Description;
	/**
	 * HasRemarks and HasRemarks2 are strings, not booleans, each matched by suffix to its own
	 * remark field.
	 */
	public String HasRemarks;
	public String HasRemarks2;
	public String ObservationRemarks;
	public String ObservationRemarks2;
	
	/**
	 * Both flags are primitive booleans that read false until set.
	 */
	public boolean checkedStatus;
	public boolean checkedStatus2;
    }
	
	public static class DataContractDiagnosisList implements Serializable
    {
	
	public int DiagnosisID;
	public String Description;
	
	public boolean checkedStatus;
	public boolean checkedStatus2;
    }
	
	/**
	 * One stored assessment; ClientIsSelected reads false until set, and its selections come back
	 * as item lists rather than strings.
	 */
	public static class DataContractAssessmentSwallowingDeatils implements Serializable
    {
	public int RecordID;
	public String DateOfAssessment;
	public boolean ClientIsSelected;

	public ArrayList<DataContractObservationsDetails> ObservationIDs;
	public ArrayList<DataContractObservationsDetails> ObservationDetails;
	
	public ArrayList<DataContractDiagnosisList> MedicalDiagnosisDetails;
	public ArrayList<DataContractDiagnosisList> CurrentDietDetails;
	public ArrayList<DataContractDiagnosisList> MedicationDetails;
	
	public String ProgressiveStatus;
	public String ProgressiveRemarks;
	public String OtherStatus;
	public String OtherRemarks;
	public String DietRemarks;
	public String MediactionDifficultyStatus;
	public String DetailRemarks;
	public String LevelOfRisk;
	
	
	
    }
	
	
	
	/**
	 * Unlike the other data types here, the three selected-item types do not implement
	 * Serializable.
	 */
	public static class DataContrctSelectedItems
    {
	
	public int ObservationRecordID;

    }
	public static class DataContrctSelectedItemsDetails
    {
	
	public int ObservationRecordID;
	public String ObservationRemarks;

    }
	
	
	
	public static class DataContractMedicalDiagnosisSelectedDetails
    {
	
	public int DiagnosisID;
	
    }
	
	
}
