/*
 * Helper routines for the care plan screens, built over server data contracts held in
 * SDMCarePlanContainer. They find records by ID, pick a "latest" record by sorting, and build
 * display text for consent and review. The nested generalCarePlan class builds the category
 * spinner list, filtered by the user's view permissions. It then uses the values of that list to
 * reduce a full care plan list to one latest record per distinct group. Several methods sort the
 * caller's list in place, so callers see the reordered list afterwards. Beyond that, no state is
 * shared between calls.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DataHelperCarePlan {

    /**
     * Codes for the sections of the care plan activity: the plain care plan, the night care plan
     * and the dynamic care plan.
     */
    public static final String CAREPLANACTIVITY_SECTION_CAREPLAN = "CP";
    public static final String CAREPLANACTIVITY_SECTION_NIGHT = "NCP";
    public static final String CAREPLANACTIVITY_SECTION_DYNAMIC = "DCP";


    /**
     * How a dynamic care plan review is recorded: "S" for a captured signature, "U" for the user's
     * name.
     */
    public static final String DYNAMICCAREPLAN_REVIEWBY_SIGNATURE = "S";
    public static final String DYNAMICCAREPLAN_REVIEWBY_USERNAME = "U";


    public static final String DynamicCarePlan_CATEGORYCODE_CAREPLAN = "CP";
    public static final String DynamicCarePlan_CATEGORYCODE_ASSESSMENT = "AS";
    public static final String DynamicCarePlan_CATEGORYCODE_AIMSANDGOALS = "AG";


    /**
     * Question type codes for dynamic care plan questions: text box, text area, radio button and
     * checkbox.
     */
    public static final String DYNAMICCAREPLAN_QUESTIONTYPECODE_TEXTBOX = "T";
    public static final String DYNAMICCAREPLAN_QUESTIONTYPECODE_TEXTAREA = "TA";
    public static final String DYNAMICCAREPLAN_QUESTIONTYPECODE_RADIOBUTTON = "R";
    public static final String DYNAMICCAREPLAN_QUESTIONTYPECODE_CHECKBOX = "C";



    /**
     * Document type codes for the two kinds of document attached to a dynamic care plan: the
     * reviewer's signature and the resident's consent.
     */
    public static final String DYNAMICCAREPLAN_DOCUMENTTYPE_REVIEWERSIGN = "REVIEWERSIGN";
    public static final String DYNAMICCAREPLAN_DOCUMENTTYPE_RESIDENTCONSENT = "RESIDENTCONSENT";



    /**
     * One flat row for a dynamic care plan preview, holding a category, a question and the chosen
     * answer as plain text.
     */
    public static class DynamicCarePlanPreviewItem
    {
        public String category;
        public String questionDecription;
        public String answerDescription;
    }

    /**
     * Builds the reviewer signature file name from the assessment ID, so each assessment has its
     * own file. For example, ID 42 gives "42_reviewer_sign" followed by the signature dialog's
     * default extension.
     */
    public static String getDynamicCarePlanReviewSignFileName(int AssessmentID)
    {
        return CommonFunctions.convertToString(AssessmentID) + "_reviewer_sign"+CaptureSignatureDialog.DEFAULT_FILEEXTENSION;
    }

    /**
     * Builds a sort key of the care plan date text, a "!" separator and the assessment ID. For
     * example, ID 7 gives "<date text>!7". With this key, records that share a date still compare
     * differently because of their IDs.
     */
    public static String getSortValueForSortingDynamicCarePlan(String CarePlanDate, int AssessmentID)
    {
        return CommonFunctions.convertToString(CarePlanDate)+"!"+CommonFunctions.convertToString(AssessmentID);
    }
    /**
     * Returns the assessment ID of the first history record after sorting by the date-and-ID key,
     * or 0 for a null or empty list. The caller's list is not reordered, because a separate list
     * of sort wrappers is sorted.
     */
    public static int getLatestAssessmentID(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> HistoryList)
    {
        if(HistoryList == null)
        {
            return 0;
        }
        // Each record is wrapped in a SpinnerTextValueData so an existing SortHelper comparator
        // can be used. The ID is kept as text in value, and the date-and-ID key is kept in
        // sortValue.
        ArrayList<SpinnerTextValueData> listForSort = new ArrayList<>();

        for(SDMCarePlanContainer.DataContractDynamicCarePlanHistory item : HistoryList)
        {
            SpinnerTextValueData tempObj = new SpinnerTextValueData();
            tempObj.text = "";
            tempObj.value = CommonFunctions.convertToString(item.AssessmentID);
            tempObj.sortValue = DataHelperCarePlan.getSortValueForSortingDynamicCarePlan(item.CarePlanDate, item.AssessmentID);
            listForSort.add(tempObj);
        }

        // After this sort the wanted record is at index 0. Its value is turned back into an int
        // below.
        Collections.sort(listForSort, new SortHelper.SimpleTextSortValue_Date_ID_Descending());

        // An empty history list leaves nothing to sort, so control falls through to return 0.
        if(listForSort.size() > 0)
        {
            return CommonFunctions.getIntValue(listForSort.get(0).value);
        }
        return 0;
    }


    /**
     * Reports whether the latest dynamic care plan, by assessment date, is dated after the given
     * creation time. It returns false for a null or empty list and when any step throws.
     */
    public static boolean hasAnyDynamicAssementCarePlanAfterDate(Calendar CompareRecordCreatedDate,
                                                                 ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> dynamicCarePlanList)
    {
        try
        {
            // The empty check runs before the sort and the get(0) call, which would fail on an
            // empty list.
            if(dynamicCarePlanList == null || dynamicCarePlanList.size() == 0)
            {
                return false;
            }
            long CarePlanRecordCreatedTimestamp = CompareRecordCreatedDate.getTimeInMillis();

            // This sorts the caller's list in place, so after the call the list stays ordered by
            // assessment date, newest first.
            Collections.sort(dynamicCarePlanList, new SortHelper.DynamicCarePlanCompareByAssessmentDateDesc());
            SDMCarePlanContainer.DataContractDynamicCarePlanHistory latest = dynamicCarePlanList.get(0);

            // The server date string is parsed, and its millisecond value must be strictly greater
            // than the compare value. Equal times count as not after. A null compare date or a
            // failed parse ends up in the catch block and gives false.
            Calendar calCarePlanDate = CommonUtils.convertServerDateTimeStringToCalendar(latest.CarePlanDate);
            if(calCarePlanDate.getTimeInMillis() > CarePlanRecordCreatedTimestamp)
            {
                return true;
            }
        }
        catch(Exception e)
        {
            // do nothing, do not crash for this
        }

        return false;
    }

    /**
     * Linear search of the headers for the first one whose CarePlanID matches. It returns null
     * when the list is null or nothing matches.
     */
    public static SDMCarePlanContainer.DataContractDynamicCarePlanHeader getDynamicCarePlanByCarePlanID(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> dynamicCarePlanHeaderList,
                                                                              int CarePlanID)
    {
        if(dynamicCarePlanHeaderList == null)
        {
            return null;
        }

        for(SDMCarePlanContainer.DataContractDynamicCarePlanHeader item : dynamicCarePlanHeaderList)
        {
            if(item.CarePlanID == CarePlanID)
            {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns the sub-section title followed by sectionName. When SubSectionName is blank, a
     * default title is chosen from the question level: 1 gives assessment, 2 gives aims/objective,
     * 3 gives care plan.
     */
    public static String getSubSectionName(int questionLevel, String SubSectionName, Context mContext, String sectionName)
    {
        // A name that is given and not blank is kept as it is, whatever the level.
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(SubSectionName)) {
            if(questionLevel == 1)
            {
                SubSectionName = mContext.getString(R.string.dynamamiccareplan_subtitle_assessment);
            }
            else if(questionLevel == 2)
            {
                SubSectionName = mContext.getString(R.string.dynamamiccareplan_subtitle_aimsobjective);
            }
            else if(questionLevel == 3)
            {
                SubSectionName = mContext.getString(R.string.dynamamiccareplan_subtitle_careplan);
            }
            else
            {
                // For any other level, the result is only sectionName. For example, level 4 with a
                // blank name and sectionName " A" gives " A".
                SubSectionName = "";
            }
        }
        // No separator is added, so sectionName must carry any spacing it needs.
        return SubSectionName + sectionName;
    }



    /**
     * Builds an HTML fragment listing each relative consent entry. Each entry has name, method of
     * discussion, approved, remarks and date/time, separated by <br/> tags. It returns "" when the
     * consent list is null or empty, even if authority data is given.
     */
    public static String getHTMLFormattedConsultedAuthority(Context mContext, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> PatientAuthorityList)
    {
        if(relativeConsentList == null || relativeConsentList.size() == 0)
        {
            return "";
        }
        CryptHelper.getCryptLibObj();
        StringBuilder builder = new StringBuilder();

        MasterLookupSQLiteHelper masterLookupDbHelper = new MasterLookupSQLiteHelper(mContext);
        // The discussion type lookup list is read from the local database once, before the loop,
        // and then reused for every entry.
        ArrayList<MasterLookup> MethodOfDiscussionList = masterLookupDbHelper.getMasterLookupByCode("DISCUSSIONTYPE");

        // Authority names are copied onto the caller's consent objects, so those objects keep the
        // names after this call. An authority with no matching consent entry changes nothing.
        if(PatientAuthorityList != null) {
            for(SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent patientAuthorityItem : PatientAuthorityList)
            {
                for(SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent consentItem : relativeConsentList)
                {
                    if(patientAuthorityItem.PatientAuthorityID == consentItem.PatientAuthorityID)
                    {
                        consentItem.AuthorityName = patientAuthorityItem.AuthorityName;
                        // The break means that each authority names only the first consent entry
                        // with the same PatientAuthorityID. Later entries with that ID keep their
                        // earlier name.
                        break;
                    }
                }
            }
        }

        // Entries are written in list order. Each block ends with two <br/> tags, so a blank line
        // separates one entry from the next.
        for(SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent item : relativeConsentList)
        {
            builder.append(mContext.getString(R.string.label_name));
            builder.append(": ");
            builder.append(CommonFunctions.convertToString(item.AuthorityName));
            builder.append("<br/>");

            // The method of discussion ID is turned into its lookup name through the list loaded
            // above.
            String methodOfDiscussion = MasterLookupDataHelper.getMasterLookupName(MethodOfDiscussionList, item.MethodOfDiscussionID);
            builder.append(mContext.getString(R.string.careplan_relativeconsent_methodofdiscussion));
            builder.append(": ");

            builder.append(CommonFunctions.convertToString(methodOfDiscussion));
            builder.append("<br/>");

            builder.append(mContext.getString(R.string.careplan_relativeconsent_approved));
            builder.append(": ");
            // IsApproved is first reduced to a plain true/false check, so an unset value is shown
            // the same as false.
            builder.append(CommonFunctions.getBooleanDescription(CommonFunctions.isTrue(item.IsApproved)));
            builder.append("<br/>");

            builder.append(mContext.getString(R.string.label_remarks));
            builder.append(": ");
            builder.append(CommonFunctions.convertToString(item.Remarks));
            builder.append("<br/>");

            builder.append(mContext.getString(R.string.label_datetime));
            builder.append(": ");
            builder.append(CommonUtils.convertServerDateTimeStringToClientString(item.ConsentDateTime));
            // The server date/time string is turned into the client display format before it is
            // appended.
            builder.append("<br/><br/>");
        }

        return builder.toString();
    }

    /**
     * Linear search of the history list by AssessmentID. It returns the first match, or null for a
     * null list or no match.
     */
    public static SDMCarePlanContainer.DataContractDynamicCarePlanHistory getDataByCarePlanAssessmentID(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> historyList,
                                                                                      int CarePlanAssessmentID)
    {
        if(historyList == null)
        {
            return null;
        }

        for(SDMCarePlanContainer.DataContractDynamicCarePlanHistory iterateObj : historyList)
        {
            if(iterateObj.AssessmentID == CarePlanAssessmentID)
            {
                return iterateObj;
            }
        }

        return null;
    }

    /**
     * Returns the description text of the answer whose AnswerID matches, or "" when the list is
     * null or has no match. Callers can append the result without a null check.
     */
    public static String getAnswerDescription(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanAnswer> answerList, int AnswerID)
    {
        if(answerList == null)
        {
            return "";
        }
        for(SDMCarePlanContainer.DataContractDynamicCarePlanAnswer item : answerList)
        {
            if(item.AnswerID == AnswerID)
            {
                return CommonFunctions.convertToString(item.AnswerDescription);
            }
        }
        return "";
    }

    /**
     * Returns the first question with the given QuestionID, or null when the list is null or has
     * no match.
     */
    public static SDMCarePlanContainer.DataContractDynamicCarePlanQuestion getQuestionItem(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanQuestion> questionItemList, int QuestionID)
    {
        if(questionItemList == null)
        {
            return null;
        }
        for(SDMCarePlanContainer.DataContractDynamicCarePlanQuestion item : questionItemList)
        {
            if(item.QuestionID == QuestionID)
            {
                return  item;
            }
        }
        return null;
    }


    /**
     * Decides whether the most recent history record still awaits a consent decision. An empty or
     * null list means nothing is pending.
     */
    public static boolean hasPendingItemForConsent(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> historyList)
    {
        if(historyList == null || historyList.size() == 0)
        {
            return false;
        }

        // Sorts the caller's list in place by ID, descending, so index 0 is taken as the most
        // recent record.
        Collections.sort(historyList, new SortHelper.DynamicCarePlanCompareByID_Desc());
        SDMCarePlanContainer.DataContractDynamicCarePlanHistory recentHistory = historyList.get(0);

        // pending when the consent flag is neither set to true nor to false
        if(!CommonFunctions.isTrue(recentHistory.ConsentFlag)
                && !CommonFunctions.isFalse(recentHistory.ConsentFlag))
        {
            return true;
        }

        return false;
    }

    /**
     * Finds the header with the given care plan ID and returns the top record of its history after
     * an ID-descending sort. It returns null for a null header list, an unknown ID, or a header
     * with no history.
     */
    public static SDMCarePlanContainer.DataContractDynamicCarePlanHistory getLastAssessmentRecordOfCarePlan(int carePlanID, ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> carePlanList)
    {
        if (carePlanList == null) {
            return null;
        }

        for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader iterateCarePlanObj : carePlanList)
        {
            if(iterateCarePlanObj.CarePlanID == carePlanID)
            {
                // A matching header with an empty history returns null at once. The search does
                // not go on to later headers with the same ID.
                if(iterateCarePlanObj.HistoryList == null || iterateCarePlanObj.HistoryList.size() == 0)
                {
                    return null;
                }
                // The sort reorders the header's own HistoryList in place, which stays ordered
                // after the call.
                Collections.sort(iterateCarePlanObj.HistoryList, new SortHelper.DynamicCarePlanCompareByID_Desc());
                return iterateCarePlanObj.HistoryList.get(0);

            }
        }

        return null;
    }

    /**
     * Builds the plain-text consent message in up to four parts, each followed by a blank line.
     * The parts are: who gives consent, the consent option text, any resident notes, and a fixed
     * closing info line.
     */
    public static String getConsentMasterInfoMessage(SDMCarePlanContainer.PatientCarePlanConsentDC patientCarePlanConsentDC, String personName)
    {
        if(patientCarePlanConsentDC == null)
        {
            return "";
        }
        String infoMessage = "";

        // Authority consent is checked first. When both flags are true, only the authority text is
        // shown. When neither is true, this part is left out. personName fills the format argument
        // of the chosen text.
        if(CommonFunctions.isTrue(patientCarePlanConsentDC.IsPatientAuthorityGiveConsent))
        {
            String message = MobiApplication.getAppContext().getString(R.string.residentcareplanconsentassessment_incapable, personName);
            infoMessage = infoMessage + message + "\n\n";
        }
        else if(CommonFunctions.isTrue(patientCarePlanConsentDC.IsPatientGiveConsent))
        {
            String message = MobiApplication.getAppContext().getString(R.string.residentcareplanconsentassessment_capable, personName);
            infoMessage = infoMessage + message + "\n\n";
        }

        // consent option flags: 1 = ad hoc, 2 = periodic, 4 = not required, 3 = every care plan change
        if(patientCarePlanConsentDC.ConsentOptionFlag == 1)
        {
            String message = MobiApplication.getAppContext().getString(R.string.consentoption_adhoc_description);
            infoMessage = infoMessage + message + "\n\n";
        }
        else if(patientCarePlanConsentDC.ConsentOptionFlag == 2)
        {
            String message = MobiApplication.getAppContext().getString(R.string.consentoption_periodic_description);
            infoMessage = infoMessage + message + "\n\n";
        }
        else if(patientCarePlanConsentDC.ConsentOptionFlag == 4)
        {
            String message = MobiApplication.getAppContext().getString(R.string.consentoption_notrequired_description, personName);
            infoMessage = infoMessage + message + "\n\n";
        }
        else if(patientCarePlanConsentDC.ConsentOptionFlag == 3)
        {
            String message = MobiApplication.getAppContext().getString(R.string.consentoption_everycareplanchange_description, personName);
            infoMessage = infoMessage + message + "\n\n";
        }

        // Notes are added only when they hold text other than whitespace. For example, authority
        // consent, option flag 2 and blank notes give the authority text, the periodic text and
        // then the closing info text.
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(patientCarePlanConsentDC.ResidentConsentNotes))
        {
            infoMessage = infoMessage + patientCarePlanConsentDC.ResidentConsentNotes + "\n\n";
        }

        // The closing info line is always added, so even a consent object with no flags set gives
        // a non-empty message.
        String message = MobiApplication.getAppContext().getString(R.string.info_careplanresidentconsent);
        infoMessage = infoMessage + message + "\n";

        return infoMessage;
    }


    /**
     * Integer codes for the consent requirement setting. Value 5 gets no option text in
     * getConsentMasterInfoMessage, because that method handles 1 to 4 only.
     */
    public static final int CONSENTREQUIREMENTSETTING_SUBSTANTIALCHANGE = 1;
    public static final int CONSENTREQUIREMENTSETTING_PERIODIC = 2;
    public static final int CONSENTREQUIREMENTSETTING_EVERYCAREPLANCHANGE = 3;
    public static final int CONSENTREQUIREMENTSETTING_NOTREQUIRED = 4;
    public static final int CONSENTREQUIREMENTSETTING_CONCERNNOTREQUIRED = 5;


    /**
     * Care plan category handling: it builds the category spinner list and chooses the latest care
     * plan record for each category group.
     */
    public static class generalCarePlan
    {
        public static final String CAREPLANCATEGORYLIST_ALL = "ALL";
        public static final String CAREPLANCATEGORYLIST_STATICASSESSMENT = "SA";
        public static final String CAREPLANCATEGORYLIST_DYNAMICASSESSMENT = "DA";
        public static final String CAREPLANCATEGORYLIST_MASTERLOOKUP = "ML";


        /**
         * Builds the category spinner list from three sources: fixed assessments the user may
         * view, dynamic forms shown to the user, and care plan types from the master lookup. The
         * list is sorted by name, and an "All" entry is placed first. Static entries carry a menu
         * code as value, and lookup entries carry the lookup ID as text. The filter criteria later
         * match those values against care plan records.
         */
        public static ArrayList<SpinnerTextValueData> getCarePlanCategoryList(ArrayList<SDMDynamicForm.DataContractDynamicFormMenu> dynamicList)
        {
            ArrayList<SpinnerTextValueData> list = new ArrayList<>();
            SpinnerTextValueData tempObj = null;

            // Each fixed assessment is added only when the permission check allows viewing its
            // resident menu. All of them get the static assessment code.
            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH")) {
                tempObj = new SpinnerTextValueData("Oral Health Assessment", "MN_ORALHEALTHASSESSMENT");
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTSAFEGUARDING")) {
                tempObj = new SpinnerTextValueData("Safe Guarding", "MN_SAFEGUARDING");
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTWATERLOWPRESSURERISK")) {
                tempObj = new SpinnerTextValueData("Waterlow Pressure Risk", "MN_WaterlowPressureRisk");
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")) {
                tempObj = new SpinnerTextValueData("Own Medicine Administration", "MN_SelfMedicineAdministration");
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT")) {
                tempObj = new SpinnerTextValueData("Incident Report", "MN_INCIDENT_REPORT");
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                tempObj = new SpinnerTextValueData("MUST Nutritional", "MN_MUSTNUTRITIONAL");
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_GENERALRISKASSESSMENT")) {
                tempObj = new SpinnerTextValueData("General Risk Assessment", "MN_GENERAL_RISK_ASSESSMENT");
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_GAF")) {

                tempObj = new SpinnerTextValueData("Global Assessment Functioning", Constants.WebSystemMenu.MENUCODE_GAF);
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                tempObj.value = Constants.WebSystemMenu.MENUCODE_GAF;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_DISABILITY_SCALE")) {

                tempObj = new SpinnerTextValueData("Sheehan Disability Scale", "MN_SHEEHANDISABILITY");
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                tempObj.value = "MN_SHEEHANDISABILITY";
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_SUICIDE")) {
                tempObj = new SpinnerTextValueData("Suicide Assessment", Constants.WebSystemMenu.MENUCODE_SUICIDE);
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                tempObj.value = Constants.WebSystemMenu.MENUCODE_SUICIDE;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_DAILY_LIVING_SCALE")) {
                tempObj = new SpinnerTextValueData("Daily Living Assessment", Constants.WebSystemMenu.MENUCODE_DAILYLIVINGSCALE);
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                tempObj.value = Constants.WebSystemMenu.MENUCODE_DAILYLIVINGSCALE;
                list.add(tempObj);
            }

            if (PermissionHelper.ResidentMenuCanView("TABL_R_AUGMENTEDINDICATOROFRELATIVE")) {
                tempObj = new SpinnerTextValueData(MenuResidentActivity.AUGMENTED_GROUP, Constants.WebSystemMenu.MENUCODE_AUGMENTED_GROUP);
                tempObj.code = CAREPLANCATEGORYLIST_STATICASSESSMENT;
                tempObj.value = Constants.WebSystemMenu.MENUCODE_AUGMENTED_GROUP;
                list.add(tempObj);
            }

            // A dynamic form is listed only when it is marked viewable and is also assigned for
            // the resident. Both checks must pass.
            if (dynamicList != null && dynamicList.size() > 0) {
                for (SDMDynamicForm.DataContractDynamicFormMenu item : dynamicList) {
                    if (CommonFunctions.isTrue(item.IsViewable)) {
                        if (DataHelperMenu.isDynamicFormAssignedForResident(item.MenuCode)) {

                            tempObj = new SpinnerTextValueData(item.MenuName, item.MenuCode);
                            tempObj.code = CAREPLANCATEGORYLIST_DYNAMICASSESSMENT;
                            list.add(tempObj);
                        }
                    }
                }
            }

            // Any failure while reading the care plan type lookup is swallowed. The list then
            // simply has no lookup entries.
            try{
                MasterLookupSQLiteHelper mLookupHelper = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
                ArrayList<MasterLookup> masterLookupCarePlan = mLookupHelper.getMasterLookupByCode("CAREPLAN_TYPE");

                for(MasterLookup iterateObj : masterLookupCarePlan)
                {
                    // The lookup ID becomes the entry's value as text, for example ID 12 gives
                    // "12". getDistinctCategoryFilterCriteriaForAll compares this with the
                    // record's CarePlanTypeID in text form.
                    tempObj = new SpinnerTextValueData(iterateObj.getMasterLookupName(), CommonFunctions.convertToString(Integer.valueOf(iterateObj.getMasterLookupID())));
                    tempObj.code = CAREPLANCATEGORYLIST_MASTERLOOKUP;
                    list.add(tempObj);
                }
            }
            catch (Exception ee){

            }

            // Sorting by name happens before "All" is inserted, so "All" is not moved by the sort.
            Collections.sort(list, new SortHelper.SimpleTextCompareByName());


            // "All" goes in at index 0 and is tagged with the ALL code, so it is always the first
            // choice.
            tempObj = new SpinnerTextValueData("All", "All");
            tempObj.code = CAREPLANCATEGORYLIST_ALL;
            list.add(0, tempObj);

            return list;
        }

        /**
         * The grouping key for care plan records. Records with the same assessment code, type ID
         * and related record ID form one group, and only the latest of each group is shown.
         */
        public static class CarePlanCategoryFilterCriteria
        {
            public String RelatedAssessmentCode;
            public int CarePlanTypeID;
            public int RelatedModuleRecordID;
        }


        /**
         * Builds the distinct grouping keys for the "All" choice. A record adds a key only if its
         * assessment code or its type ID, as text, is one of the category list's values. It
         * returns null for null inputs or on an exception.
         */
        private static ArrayList<CarePlanCategoryFilterCriteria> getDistinctCategoryFilterCriteriaForAll(ArrayList<SDMCarePlanContainer.DataContractCarePlan> completeCarePlanList, ArrayList<SpinnerTextValueData> CategoryItemList)
        {
            if(completeCarePlanList == null || CategoryItemList == null)
            {
                return null;
            }

            try {
                // The category values are collected once into a list, so each record needs only a
                // contains check.
                ArrayList<String> CodeValueList = new ArrayList<>();
                for (SpinnerTextValueData item : CategoryItemList) {
                    CodeValueList.add(item.value);
                }

                ArrayList<CarePlanCategoryFilterCriteria> returnList = new ArrayList<>();

                // For example, with values "MN_SAFEGUARDING" and "12", a record of type 12 with a
                // blank code adds one key. A later record with the same type, related ID and code
                // finds that key and adds nothing.
                for (SDMCarePlanContainer.DataContractCarePlan item : completeCarePlanList) {
                    boolean found = false;
                    for (CarePlanCategoryFilterCriteria filterCriteria : returnList) {
                        if (filterCriteria.CarePlanTypeID == item.CarePlanTypeID
                                && filterCriteria.RelatedModuleRecordID == item.RelatedModuleRecordID
                                && CommonFunctions.ifStringsSame(filterCriteria.RelatedAssessmentCode, item.RelatedAssessmentCode)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        // only categories present in the category list may be added
                        boolean HasRightToAdd = false;
                        // The assessment code route needs a code that is not blank and appears in
                        // the value list.
                        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(item.RelatedAssessmentCode) && CodeValueList.contains(item.RelatedAssessmentCode)) {
                            HasRightToAdd = true;
                        }
                        // The type ID route matches the ID in text form against values such as the
                        // lookup IDs. Either route alone is enough to add the key.
                        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(item.CarePlanTypeID) && CodeValueList.contains(CommonFunctions.convertToString(item.CarePlanTypeID))){
                            HasRightToAdd = true;
                        }
                        if(HasRightToAdd)
                        {
                            CarePlanCategoryFilterCriteria newCriteria = new CarePlanCategoryFilterCriteria();
                            newCriteria.CarePlanTypeID = item.CarePlanTypeID;
                            newCriteria.RelatedModuleRecordID = item.RelatedModuleRecordID;
                            newCriteria.RelatedAssessmentCode = item.RelatedAssessmentCode;
                            returnList.add(newCriteria);
                        }
                    }
                }
                return returnList;
            }
            catch (Exception ex)
            {
                ExceptionHelper.HandleException(ex);
            }
            return null;
        }

        /**
         * Builds the distinct grouping keys for one chosen category, taking only records that
         * match the given type ID or menu code. Duplicate keys are skipped in the same way as in
         * the "All" version. It returns null for a null list.
         */
        private static ArrayList<CarePlanCategoryFilterCriteria> getDistinctCategoryFilterCriteriaFor(ArrayList<SDMCarePlanContainer.DataContractCarePlan> completeCarePlanList, int carePlanTypeID, String MenuCode, int CarePlanForTypeID)
        {
            if(completeCarePlanList == null)
            {
                return null;
            }
            ArrayList<CarePlanCategoryFilterCriteria> returnList = new ArrayList<>();

            for(SDMCarePlanContainer.DataContractCarePlan item : completeCarePlanList)
            {
                // When both the requested type ID and the record's type ID are above 0, only the
                // type IDs are compared. Otherwise both codes must be non-blank and equal. For
                // example, with type ID 0 and menu code "MN_X", a record of type 5 matches only if
                // its assessment code is "MN_X".
                if((carePlanTypeID > 0 && item.CarePlanTypeID > 0) ? carePlanTypeID == item.CarePlanTypeID : (!Strings.isEmptyOrWhitespace(MenuCode) && !Strings.isEmptyOrWhitespace(item.RelatedAssessmentCode) && CommonFunctions.ifStringsSame(MenuCode, item.RelatedAssessmentCode)))
                {
                    boolean found = false;
                    // This linear scan of the keys found so far makes the method quadratic in the
                    // number of records. It does keep keys in the order they are first seen.
                    for(CarePlanCategoryFilterCriteria filterCriteria : returnList)
                    {
                        if(filterCriteria.CarePlanTypeID == item.CarePlanTypeID
                                && filterCriteria.RelatedModuleRecordID == item.RelatedModuleRecordID
                                && CommonFunctions.ifStringsSame(filterCriteria.RelatedAssessmentCode, item.RelatedAssessmentCode))
                        {
                            found = true;
                            break;
                        }
                    }

                    if(!found)
                    {
                        CarePlanCategoryFilterCriteria newCriteria = new CarePlanCategoryFilterCriteria();
                        newCriteria.CarePlanTypeID = item.CarePlanTypeID;
                        newCriteria.RelatedModuleRecordID = item.RelatedModuleRecordID;
                        newCriteria.RelatedAssessmentCode = item.RelatedAssessmentCode;
                        returnList.add(newCriteria);
                    }
                }
            }
            return returnList;
        }




        /**
         * Linear search by CarePlanID. It returns the first match, or null for a null list or no
         * match.
         */
        public static SDMCarePlanContainer.DataContractCarePlan getDataByCarePlanID(ArrayList<SDMCarePlanContainer.DataContractCarePlan> listObj, int carePlanID)
        {
            if(listObj == null)
            {
                return null;
            }

            for(SDMCarePlanContainer.DataContractCarePlan item : listObj)
            {
                if(item.CarePlanID == carePlanID)
                {
                    return item;
                }
            }

            return null;
        }


        /**
         * Returns one record per grouping key, the newest by server date. Keys come from the "All"
         * builder when AllCategorySelected is true, and from the single-category builder when it
         * is false. The result is never null, and empty means no match.
         */
        public static ArrayList<SDMCarePlanContainer.DataContractCarePlan> getCarePlanLatestRecords(ArrayList<SDMCarePlanContainer.DataContractCarePlan> completeCarePlanList, String MenuCode, int carePlanTypeID, int carePlanForTypeID, boolean AllCategorySelected, ArrayList<SpinnerTextValueData> CategoryItemList)
        {
            ArrayList<SDMCarePlanContainer.DataContractCarePlan> ReturnList = new ArrayList<>();

            ArrayList<CarePlanCategoryFilterCriteria> criteriaList = new ArrayList<>();
            // CategoryItemList is used only on the "All" path. On the single-category path,
            // MenuCode and carePlanTypeID choose the records.
            if(AllCategorySelected)
            {
                criteriaList = getDistinctCategoryFilterCriteriaForAll(completeCarePlanList, CategoryItemList);
            }
            else
            {
                criteriaList = getDistinctCategoryFilterCriteriaFor(completeCarePlanList, carePlanTypeID, MenuCode, carePlanForTypeID);
            }

            // A null key list, which comes from null input or a caught exception, is treated the
            // same as no keys, and an empty list is returned.
            if(criteriaList == null || criteriaList.size() == 0)
            {
                return ReturnList;
            }

            // Keys exist only when completeCarePlanList is not null, so the full-list scan in
            // getAllRecordsForCriteria is safe here. Each key gathers its own records and
            // contributes at most one latest item.
            for(CarePlanCategoryFilterCriteria item : criteriaList)
            {
                ArrayList<SDMCarePlanContainer.DataContractCarePlan> itemList = getAllRecordsForCriteria(completeCarePlanList, item.RelatedAssessmentCode, item.CarePlanTypeID, item.RelatedModuleRecordID);
                SDMCarePlanContainer.DataContractCarePlan latestItem = getLatestRecord(itemList);
                if(latestItem != null)
                {
                    ReturnList.add(latestItem);
                }
            }
            return ReturnList;
        }



        /**
         * Returns the newest record by server date, or null for a null or empty list.
         */
        private static SDMCarePlanContainer.DataContractCarePlan getLatestRecord(ArrayList<SDMCarePlanContainer.DataContractCarePlan> carePlanList)
        {
            if(carePlanList == null || carePlanList.size() == 0)
            {
                return null;
            }

            // Sorts the given list in place. From getCarePlanLatestRecords this is always a
            // freshly built sublist, so the full care plan list keeps its order.
            Collections.sort(carePlanList, new SortHelper.CarePlanCompareByServerDateDescending());

            return carePlanList.get(0);
        }

        /**
         * Collects every record whose type ID, related record ID and assessment code all equal the
         * given values. The parameters receive a key's code, type ID and related ID. The list must
         * not be null, because it is looped over directly.
         */
        public static ArrayList<SDMCarePlanContainer.DataContractCarePlan> getAllRecordsForCriteria(ArrayList<SDMCarePlanContainer.DataContractCarePlan> completeCarePlanList, String MenuCode, int carePlanTypeID, int carePlanForTypeID)
        {
            ArrayList<SDMCarePlanContainer.DataContractCarePlan> returnList = new ArrayList<>();

            for(SDMCarePlanContainer.DataContractCarePlan item : completeCarePlanList)
            {
                if(carePlanTypeID == item.CarePlanTypeID
                        && carePlanForTypeID == item.RelatedModuleRecordID
                        && CommonFunctions.ifStringsSame(MenuCode, item.RelatedAssessmentCode))
                {
                    returnList.add(item);
                }
            }
            return returnList;
        }
    }

    /**
     * One row in the care plan list for bulk consent, with the dates of the last assessment and
     * the last consent as text, and a selection flag.
     */
    public static class CarePlanListForConsent {
        public int CarePlanID;
        public String CarePlanName;
        public String LastDateOfAssessment;
        public String LastDateOfConsent;
        public boolean IsSelected;
    }

    /**
     * Previous/next and selection state for stepping through the bulk consent history. It
     * implements Serializable, so it can be written with Java serialization.
     */
    public static class CarePlanListForConsentNavigator implements Serializable
    {
        public boolean HasPrevious;
        public boolean HasNext;
        public boolean IsSelected;
    }


    /**
     * Callback for bulk consent rows. Each method gets the CarePlanID of the row, to move back or
     * forward in its history or to report a new consent status.
     */
    public interface CarePlanBulkConsentFlagChangeListener
    {
        public void bulkConsentMovePreviousHistory(int CarePlanID);
        void bulkConsentMoveNextHistory(int CarePlanID);
        void bulkConsentStatatusChanged(int CarePlanID, boolean newStatus);


    }








}
