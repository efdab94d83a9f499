/*
 * Defines the request and response shapes for Braden scale assessments of a resident.
 * SDMAssessmentBradenScaleGet asks for records within a date range, and its ParserGetTemplate
 * carries a BradenScaleGetDC holding past assessments, questions with their options, and risk
 * levels. SDMAssessmentBradenScaleSave sends one assessment, with its selections held in a single
 * String field. None of the data classes in this file implements Serializable.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMBradenScale {

    public static class SDMAssessmentBradenScaleGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetBradenScaleAssessmentRecord";
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;
        public final String FIELD_START_DATE = "StartDate";
        public String startDate;

        public SDMAssessmentBradenScaleGet(Context context) {
            super(context);
        }

        /**
         * EndDate is declared after the constructor but is still an ordinary instance field, set
         * on the object the same way as StartDate.
         */
        public final String FIELD_END_DATE = "EndDate";
        public String endDate;

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public BradenScaleGetDC Result;
        }

    }

    public static class SDMAssessmentBradenScaleSave extends RequestWebservice {
        public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
        public String residentRefNo;
        /**
         * The constant name says AssessmentDate, but its key text is "DateOfAssessment", the same
         * name as the DateOfAssessment field on returned assessments.
         */
        public final String FIELD_AssessmentDate = "DateOfAssessment";
        public String assessmentDate;
        /**
         * The key text is a literal separate from the Java field name bradenScaleSelectedItems, so
         * the two can change independently.
         */
        public final String FIELD_BradenScaleSeletedItems = "BradenScaleSeletedItems";
        public String bradenScaleSelectedItems;
        /**
         * Unlike the other values in this request, recordID has no FIELD_ key beside it.
         */
        public String recordID;
        public final String METHOD_NAME = "/ResidentService.svc/SaveUpdateBradenScaleRecord";

        public SDMAssessmentBradenScaleSave(Context context) {
            super(context);
        }
    }

    public static class BradenScaleGetDC {
        public ArrayList<DataContractAssessmentBradenScaleDetials> AssessmentList;
        public ArrayList<DataContractBradenScaleQuestionList> QuestionList;
        public ArrayList<DataContractBradenScaleRiskLevelList> RiskLevelList;
    }

    /**
     * Score1 to Score4 and TotalScore are ints that default to 0 if never set; LevelOfRisk is a
     * separate String and is not computed from TotalScore in this class.
     */
    public static class DataContractAssessmentBradenScaleDetials {
        public int BradenScaleScoreID;
        public String DateOfAssessment;
        public int Score1;
        public int Score2;
        public int Score3;
        public int Score4;
        public int TotalScore;
        public String LevelOfRisk;
        public ArrayList<DataContractBradenScaleAssesmentList> AssessmentDetailList;
    }

    public static class DataContractBradenScaleAssesmentList {
        public int LastBradenScaleItemID;
        public int QuestionID;
        public int SelectedOptionID;
        public int SelectedScore;
    }

    public static class DataContractBradenScaleQuestionList {

        public int QuestionID;
        public String QuestionTitle;
        public String QuestionHint;
        public ArrayList<DataContractBradenScaleQuestionOptions> QuestionOptions;
        /**
         * LastBradenScaleItemID, SelectedOptionID and SelectedValue appear on each question as
         * well as in the assessment detail list, and isOpened starts as false.
         */
        public int LastBradenScaleItemID;
        public int SelectedOptionID;
        public int SelectedValue;
        public boolean isOpened;

    }

    public static class DataContractBradenScaleQuestionOptions {

        public int OptionID;
        public String OptionTitle;
        public String OptionHint;
        public int OptionSequenceNo;
        public int OptionValue;
        public boolean checkedStatus;

    }

    /**
     * Each risk level holds a RangeFrom and a RangeTo score; this class only stores the bounds and
     * does no matching against a total.
     */
    public static class DataContractBradenScaleRiskLevelList {
        public int BradenScaleRiskLevelID;
        public String LevelName;
        public int RangeFrom;
        public int RangeTo;
    }

    /**
     * Has the same four fields as DataContractBradenScaleAssesmentList, but the two are separate
     * types and cannot be used in place of each other.
     */
    public static class DataContractBradenScaleSelectedItems {
        public int LastBradenScaleItemID;
        public int QuestionID;
        public int SelectedOptionID;
        public int SelectedScore;

    }


}
