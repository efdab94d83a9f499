/*
 * Gathers string constants in one class so that code using them refers to one spelling of each
 * value. Each is a public static final String initialised with a literal, so Java inlines it into
 * the classes that use it, and a changed value reaches them only after they are recompiled.
 */
package com.garvotia.hopes.cura.utils;

public class MasterLookUpCategoryUtils {

    public static final String FLOOR = "FLOOR";
    public static final String MD_DOSAGE = "MD_DOSAGE";
    public static final String MD_TOBETAKEN = "MD_TOBETAKEN";
    public static final String MD_SCHEDULETYPE = "MD_SCHEDULETYPE";
    public static final String MD_SCHEDULEFREQUENCY = "MD_SCHEDULEFREQUENCY";
    public static final String MD_UOM = "MD_UOM";
    /**
     * Mixed case, and its value differs from MD_SCHEDULEFREQUENCY's, so a case-sensitive
     * comparison such as String.equals tells the two apart.
     */
    public static final String MDFrequency = "MDFrequency";
    public static final String MD_CONSUMPTION = "MD_CONSUMPTION";
    public static final String MD_DEFERBY_TIME = "MD_DEFERBY_TIME";
    /**
     * The value does not follow the field name: MD_MEDICINEACTION holds "MedicineStatus", which
     * also differs from MD_MEDICINE_STATUS's value, so the two fields are not interchangeable.
     */
    public static final String MD_MEDICINEACTION = "MedicineStatus";
    public static final String BM_INJURYTYPE = "BM_INJURYTYPE";
    public static final String BM_INJURYINDICATOR = "BM_INJURYINDICATOR";
    public static final String BM_PAINSCORE = "BM_PAINSCORE";
    /**
     * Several MS_ fields below hold values unlike their names, such as MS_CAREPLANTYPE holding
     * "CAREPLAN_TYPE". Search for the value, not the field name, when tracing data.
     */
    public static final String MS_CAREPLANTYPE = "CAREPLAN_TYPE";
    public static final String MS_COMPLAINTFEEDBACKTYPE = "CF_Type";
    public static final String MS_GENDER = "GE";
    public static final String MD_MEDICINE_STATUS = "MD_MEDICINE_STATUS";
    public static final String MD_STATUS_REASON = "MD_STATUS_REASON";
    public static final String MS_TREATMENTOBJECTIVES = "TreatmentObjectives";
    public static final String MS_PERIWOUNDSKIN = "PeriWoundSkin";
    public static final String MS_WOUNDODOUR = "WoundOdour";
    public static final String MS_WOUNDPURULENT = "LOCAL_PURULENT";
    public static final String MS_CLEANINGSOLUTIONS = "CleaningSolutions";
    public static final String MS_DELAYHEALING = "DelayHealing";
    public static final String MS_WOUNDTYPE = "WoundType";
    public static final String MS_WOUNDSTAGE = "WoundStage";
    public static final String MS_LISTWOUND = "ListWound";
    public static final String MS_ANALGESIA = "Analgesia";
    public static final String MS_EXUDATELEVEL1 = "LOCAL_EXUDATELEVEL1";
    public static final String MS_EXUDATELEVEL2 = "LOCAL_EXUDATELEVEL2";
    public static final String MS_SIGNSOFINFECTION = "SignsOfInfection";
    /**
     * MS_LANGUAGE through MS_NATIONALITY hold short codes of two or three letters, so a search for
     * the field name will not find the value in data.
     */
    public static final String MS_LANGUAGE = "LAN";
    public static final String MS_MARITALSTATUS = "MS";
    public static final String MS_RELATIONSHIPTYPE = "RS";
    public static final String MS_PROPERTYTYPE = "PT";
    public static final String MS_COUNTRY = "CO";
    public static final String MS_NATIONALITY = "NLT";
    public static final String MS_MEDICATIONLOCATION = "MEDLOCATIONTYPE";
    public static final String MS_METHODOFDISCUSSION = "DISCUSSIONTYPE";
    /**
     * The value is spelled differently from the field name. Keep it exactly as written, since any
     * change alters the string that every user of the constant gets.
     */
    public static final String MS_CONSCIOUSLEVEL = "CONSSCIUSLEVEL";
    public static final String MS_DISPOSALTYPE = "DisposeType";
    public static final String MS_TASKPRIORITY = "TASKPRIORITY";
    public static final String MS_OCCUPATION = "OCU";
    public static final String MS_MODEOFTRANSPORT = "TM";
    public static final String MS_EVENTMOOD = "EVENTMOOD";
    public static final String MS_POSITIONREPOSITIONING = "POSITIONREPOSITIONING";
    public static final String MS_INCIDENTNOTIFICATIONTOAUTHORITY = "NOTIFY_REL_AUTH";
    public static final String MS_INCIDENTLOCATION = "INCIDENT_LOC";
    public static final String MS_COMPLAINT_FB_REOPEN_REASON = "COM_FB_REOPEN_REASON";
    public static final String MS_COMPLAINT_CLOSUREREASON = "COM_FB_REVIEW_REASON";
    public static final String MS_POTENTIALHAZARD = "POTENTIALHZD";

    public static final String MS_INCIDENTTYPE = "IT";
    public static final String MS_PCP_TYPE = "PCP_CATEGORY";
    public static final String MS_MEAL_CLASSIFICATION = "MEAL_CLASSIFICATION";
    /**
     * The next five constants drop the MS_ prefix. The prefix appears only in field names, and no
     * value here begins with MS_.
     */
    public static final String MEAL_TYPE = "MEAL_TYPE";
    public static final String AIR_OR_OXYGEN_LEVEL = "AIROROXYGEN";
    public static final String MEDICATIONROUTES = "MEDICATIONROUTES";
    public static final String PEG_FEED_APPLICATION_METHOD = "PEG_FEED_APPLICATION_METHOD";
    public static final String MUAC_BMI_CATEGORY = "MUAC_BMI_CATEGORY";
    public static final String MS_DAILYREPORTCATEGORY = "DAILYREPORTCATEGORY";
    public static final String MS_DRINK_FRAMEWORK = "DRINKFRAMEWORK";
    public static final String MS_FOOD_FRAMEWORK = "FOODFRAMEWORK";
}
