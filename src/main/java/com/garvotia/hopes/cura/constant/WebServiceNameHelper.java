/*
 * Maps an integer record identifier to the display name of a module. getJsonName walks one long
 * if/else chain. Some branches assign moduleName and fall through to the final return, some return
 * a fixed string at once, and any id that matches nothing and is not 113 yields "Unknown". Several
 * names are read from string resources through MobiApplication.getAppContext(), so those ids need
 * the application context to be available. getSoapName is a separate switch over its own id set
 * and falls back to "N/A".
 */
package com.garvotia.hopes.cura.constant;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

/**
 * Holds only static lookups with no state, so both methods can be called from any caller without
 * setup.
 */
public class WebServiceNameHelper {
    /**
     * The name argument is read only for ids 197 and 220, where it is prefixed to a suffix; Java
     * string concatenation turns a null name into the text "null".
     */
    public static String getJsonName(int recordId, String name){
        // The default is returned unchanged for 113 and for 221, 242, 264, 265, 330, 335, 346 and
        // 524, because those branches return moduleName before anything reassigns it.
        String moduleName = "Care Plan";
        if(recordId == 133){
            // getString returns the resource text for the device's current locale, so these names
            // can differ between installations while the literal names below do not.
            moduleName = MobiApplication.getAppContext().getString(R.string.label_oralhealth);
        } else if(recordId == 135){
            moduleName = MobiApplication.getAppContext().getString(R.string.label_safeguarding);
        } else if(recordId == 134){
            moduleName = MobiApplication.getAppContext().getString(R.string.label_waterlowpressurerisk);
        } else if(recordId == 136){
            moduleName = MobiApplication.getAppContext().getString(R.string.label_ownmedicineadministration);
        } else if(recordId == 184){
            moduleName = MobiApplication.getAppContext().getString(R.string.label_mustnutritional);
        } else if(recordId == 114){
            moduleName = "Night Care Plans";
        } else if(recordId == 186){
            moduleName = "Nutritional CarePlan";
        } else if(recordId == 102){
            moduleName = "Final Wishes";
        } else if(recordId == 11){
            moduleName = "Medication Consumption Status";
        } else if(recordId == 127){
            moduleName = "Discussion";
        } else if(recordId == 106){
            moduleName = MobiApplication.getAppContext().getString(R.string.btnBedSoreTurning_Text);
        } else if(recordId == 199){
            // For 199 the result is "Wound Dressing (" plus the assessment label plus ")", and 202
            // uses the care plan label in the same shape.
            moduleName = "Wound Dressing ("+MobiApplication.getAppContext().getString(R.string.text_assessment)+")";
        } else if(recordId == 202){
            moduleName = "Wound Dressing ("+MobiApplication.getAppContext().getString(R.string.text_careplan)+")";
        } else if(recordId == 205){
            moduleName = "Cognitively Intact Pain Assessment";
        } else if(recordId == 206){
            moduleName = "Cognitively Intact Pain Assessment(Image)";
        } else if(recordId == 208){
            moduleName = "Cognitively Impaired Pain Assessment";
        } else if(recordId == 197){
            // For 197 with name "Falls" the result is "Falls(Forms)", with no space before the
            // bracket; 220 gives "Falls(Care Plan)".
            moduleName = name+"(Forms)";
        } else if(recordId == 220){
            moduleName = name+"(Care Plan)";
        } else if(recordId == 239){
            moduleName = "Mental Capacity Assessment Form 1";
        } else if(recordId == 243){
            // Built from a constant on MenuResidentActivity, so the text here follows whatever
            // that screen defines.
            moduleName = MenuResidentActivity.RESIDENT_DETAILS + " - Biodata";
        } else if(recordId == 244){
            moduleName = MenuResidentActivity.RESIDENT_CONTACT_DETAILS;
        } else if(recordId == 240 || recordId == 249){
            moduleName = "Assessments & Care Plans "+MobiApplication.getAppContext().getString(R.string.dynamamiccareplan_subtitle_consent);
        } else if(recordId == 241){
            moduleName = "Assessments & Care Plans "+MobiApplication.getAppContext().getString(R.string.dynamamiccareplan_subtitle_review);
        } else if(recordId == 244){
            moduleName = MenuResidentActivity.RESIDENT_CONTACT_DETAILS;
        } else if(recordId == 308){
            moduleName = "Fluid Balance";
        } else if(recordId == 511){
            moduleName = "Fluid Balance";
        } else if(recordId == 310){
            // From this branch onward most matches return directly instead of assigning
            // moduleName.
            return "Daily Life Activity";
        } else if(recordId == 42){
            return "Laundry";
        } else if(recordId == 105){
            return "Vital Signs+";
        } else if(recordId == 110){
            return "Medication";
        } else if(recordId == 112){
            return "Administer";
        } else if(recordId == 147){
            return "Events";
        } else if(recordId == 151){
            return "Doctors Notes";
        } else if(recordId == 164 || recordId == 167){
            return "Health & Safety";
        } else if(recordId == 169 || recordId == 170
                || recordId == 171 || recordId == 172){
            return "Incident Report";
        } else if(recordId == 178 || recordId == 179
                || recordId == 180 || recordId == 181){
            return "Comment & Feedback";
        } else if(recordId == 188){
            return "Meals";
        } else if(recordId == 192){
            return "Pre-Admission Assessment Form";
        } else if(recordId == 193){
            return "Appointments";
        } else if(recordId == 195){
            return "Photo/Video Gallery";
        } else if(recordId == 201 || recordId == 203){
            return "Wound Management";
        } else if(recordId == 211){
            return "To Do List";
        } else if(recordId == 215){
            return "Remote Wipe";
        } else if(recordId == 216){
            return "Meals";
        } else if(recordId == 221){
            // Returns the default "Care Plan" set at the top of the method.
            return moduleName;
        } else if(recordId == 224){
            return "Clean Device";
        } else if(recordId == 228){
            return "Audit";
        } else if(recordId == 233){
            return "How Do I";
        } else if(recordId == 236){
            return "Audit";
        } else if(recordId == 242){
            return moduleName;
        } else if(recordId == 246){
            return "Braden Scale";
        } else if(recordId == 248){
            return "Manual Handling";
        } else if(recordId == 252){
            return "Behaviour Chart";
        } else if(recordId == 254){
            return "SALT Assessment";
        } else if(recordId == 256){
            return "Staff Handbook";
        } else if(recordId == 258){
            return "Food Chart";
        } else if(recordId == 260 || recordId == 261){
            return "Fall Risk Assessment (Basic)";
        } else if(recordId == 263){
            return "Personal Care Activity";
        } else if(recordId == 264 || recordId == 265){
            return moduleName;
        } else if(recordId == 302){
            return "Staff Attendance";
        } else if(recordId == 307){
            return "Location Dietary";
        } else if(recordId == 313){
            return "Body Map";
        } else if(recordId == 316){
            return "Modified Barthel Index (MBI)";
        } else if(recordId == 321){
            return "Eating And Drinking";
        } else if(recordId == 324){
            return "Personal Belongings";
        } else if(recordId == 326){
            return "Sheehan Disability Scale";
        } else if(recordId == 328){
            return "Risk Assessment for Choking";
        } else if(recordId == 330){
            return moduleName;
        } else if(recordId == 334){
            return "Key Risks and Care Summary";
        } else if(recordId == 335){
            return moduleName;
        } else if(recordId == 337){
            return "Daily Living Assessment";
        } else if(recordId == 341){
            return "Deprivation Of Liberty Safeguards";
        } else if(recordId == 343){
            return "Medication Summary";
        } else if(recordId == 345){
            return "Consent Agreement";
        } else if(recordId == 346){
            return moduleName;
        } else if(recordId == 349){
            return "Person-Centered Plan";
        } else if(recordId == 351){
            return "Rehab Pre-Admission Form";
        } else if(recordId == 352
                || recordId == 353
                || recordId == 354){
            return "Person-Centered Plan";
        } else if(recordId == 356){
            return "Service Log";
        } else if(recordId == 359){
            return "Person-Centered Plan";
        } else if(recordId == 364){
            return "Individualized Assessment Form";
        } else if(recordId == 367 || recordId == 368){
            return "Transition Plan";
        }else if(recordId == 369 ){
            return "Individualized Assessment Form";
        }else if(recordId == 370){
            return "Substance Use Assessment";
        }else if(recordId == 375){
            return "Person-Centered Plan";
        } else if(recordId == 502){
            return "Seizure Chart";
        } else if(recordId == 504){
            return "Staff Handbook";
        } else if(recordId == 507){
            return "Life Story";
        } else if(recordId == 509){
            return "Daily Occurrences";
        } else if(recordId == 514){
            return "Global Assessment Functioning";
        } else if(recordId == 516){
            return "Health Care Support Plan";
        } else if(recordId == 519){
            return "Mental Capacity Assessment Form 2";
        } else if(recordId == 521){
            return "Zarit Burden Interview Form (ZBI-12)";
        } else if(recordId == 523){
            return "Zarit Burden Interview Form (ZBI-4)";
        } else if(recordId == 524){
            return moduleName;
        } else if(recordId == 527
                || recordId == 360){
            return "Suicide Assessment";
        }else if (recordId == 531) {
            return "Resident Document";
        } else if(recordId == 533){
            return "Review Form";
        } else if(recordId == 535){
            return "Discharge Case";
        } else if(recordId == 539){
            return "Discharge Check List";
        } else if(recordId == 542){
            return "Offline Mode Status";
        } else if(recordId == 1001){
            return "Body Map";
        } else if(recordId == 143){
            return "Staff Training";
        } else if(recordId != 113){
            return "Unknown";
        }

        // 113 keeps the default name; the branches above that set a name end here too
        return moduleName;
    }

    /**
     * Uses its own numbering: 42 gives "Daily Report" here but "Laundry" from getJsonName, so
     * callers must pick the method that matches the source of the id. Grouped cases share one
     * label; for example 16, 17, 19, 20 and 24 all give "To Do List". Every other id, including
     * negative ones, gives "N/A".
     */
    public static String getSoapName(int recordId) {
        switch (recordId) {
            case 42:
            case 30:
                return "Daily Report";
            case 53:
                return "NEWS";
            case 17:
            case 19:
            case 16:
            case 20:
            case 24:
                return "To Do List";
            case 25:
                return "Hand Over Notes";
            case 23:
                return "Medication Status Update";
            case 39:
                return "Consumables Issued";
            case 32:
                return "Day Care / Rehab";
            case 54:
                return "File Upload";
            case 45:
                return "Progress Record";
            default:
                return "N/A";
        }
    }
}
