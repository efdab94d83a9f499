package com.garvotia.cura.common;

import android.content.Context;

import com.garvotia.cura.hopes.db.entity.MasterLookup;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Fixed option lists that the app holds itself rather than reading from the server's master
 * lookups.
 */
public class DataModal {

	/** A lookup value built in code. */
	public static MasterLookup getMasterLookup(int id, String name, String code) {
		MasterLookup lookup = new MasterLookup();
		lookup.MasterLookupID = id;
		lookup.MasterLookupName = name;
		lookup.MasterLookupCode = code;
		return lookup;
	}

	// region daily report

	/** The "All" entry (-1) of the daily report categories; it takes no new entries ("N"). */
	public static MasterLookup fetchAllAsMasterLookup() {
		return getMasterLookup(-1, "All", CommonFunctions.FALSE_STRING);
	}

	/**
	 * The daily report views over the entries that the vital sign forms (-2: features 1 and 2) and
	 * the next-of-kin messages (-3: feature 3) wrote; they take no new entries ("N").
	 */
	public static ArrayList<MasterLookup> fetchDailyReportCategory() {
		ArrayList<MasterLookup> list = new ArrayList<MasterLookup>();
		list.add(getMasterLookup(-2, "Vital Signs", CommonFunctions.FALSE_STRING));
		list.add(getMasterLookup(-3, "Next of Kin Messages", CommonFunctions.FALSE_STRING));
		return list;
	}

	// endregion

	// region wound management

	/** The pages of wound management, in the order of their page numbers 1 to 4. */
	public static ArrayList<String> fetchWoundManagementSubModules() {
		return new ArrayList<String>(Arrays.asList("Wound Management", "Pain Assessment (Cognitively Intact)",
				"Pain Assessment (Cognitively Impaired)", "Body Map"));
	}

	/** How much exudate the wound gives. */
	public static ArrayList<MasterLookup> fetchWoundExudateLevel1() {
		ArrayList<MasterLookup> list = new ArrayList<MasterLookup>();
		list.add(getMasterLookup(1, "None", "EXUDATE_NONE"));
		list.add(getMasterLookup(2, "Low", "EXUDATE_LOW"));
		list.add(getMasterLookup(3, "Moderate", "EXUDATE_MODERATE"));
		list.add(getMasterLookup(4, "High", "EXUDATE_HIGH"));
		return list;
	}

	/** What the exudate looks like. */
	public static ArrayList<MasterLookup> fetchWoundExudateLevel2() {
		ArrayList<MasterLookup> list = new ArrayList<MasterLookup>();
		list.add(getMasterLookup(1, "Serous", "EXUDATE_SEROUS"));
		list.add(getMasterLookup(2, "Haemoserous", "EXUDATE_HAEMOSEROUS"));
		list.add(getMasterLookup(3, "Sanguineous", "EXUDATE_SANGUINEOUS"));
		list.add(getMasterLookup(4, "Haemopurulent", "EXUDATE_HAEMOPURULENT"));
		return list;
	}

	/** Whether the wound is purulent. */
	public static ArrayList<MasterLookup> fetchWoundPurulent() {
		ArrayList<MasterLookup> list = new ArrayList<MasterLookup>();
		list.add(getMasterLookup(1, "Yes", CommonFunctions.TRUE_STRING));
		list.add(getMasterLookup(2, "No", CommonFunctions.FALSE_STRING));
		return list;
	}

	// endregion

	// region dates

	/** January to December, with ids 1 to 12. */
	public static ArrayList<MasterLookup> getMonthNameListMasterLookup() {
		String[] months = new DateFormatSymbols(Locale.ENGLISH).getMonths();
		ArrayList<MasterLookup> list = new ArrayList<MasterLookup>();
		for (int i = 0; i < 12; i++) {
			list.add(getMasterLookup(i + 1, months[i], String.valueOf(i + 1)));
		}
		return list;
	}

	/** The years from fromYear to toYear (ids and names the year), the latest first when descending. */
	public static ArrayList<MasterLookup> getYearListMasterLookup(int fromYear, int toYear, boolean descending) {
		ArrayList<MasterLookup> list = new ArrayList<MasterLookup>();
		for (int year = fromYear; year <= toYear; year++) {
			MasterLookup item = getMasterLookup(year, String.valueOf(year), String.valueOf(year));
			if (descending) {
				list.add(0, item);
			} else {
				list.add(item);
			}
		}
		return list;
	}

	// endregion

	// region spinners

	/** High, Medium and Low; the value is the text. */
	public static ArrayList<SpinnerTextValueData> getPriority() {
		ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
		list.add(new SpinnerTextValueData("High", "High"));
		list.add(new SpinnerTextValueData("Medium", "Medium"));
		list.add(new SpinnerTextValueData("Low", "Low"));
		return list;
	}

	/** The categories of comment and feedback records; the value is the text. */
	public static ArrayList<SpinnerTextValueData> getSpinnerComplaintFeedbackCategory(Context context) {
		ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
		list.add(new SpinnerTextValueData("Complaint", "Complaint"));
		list.add(new SpinnerTextValueData("Compliment", "Compliment"));
		list.add(new SpinnerTextValueData("Feedback", "Feedback"));
		return list;
	}

	/** How a complaint is closed; ComplaintReviewerEntryFragment compares the values. */
	public static ArrayList<SpinnerTextValueData> getSpinnerComplaintClosureType(Context context) {
		ArrayList<SpinnerTextValueData> list = new ArrayList<SpinnerTextValueData>();
		list.add(new SpinnerTextValueData("Closure without Followup", "Closure without Followup"));
		list.add(new SpinnerTextValueData("Closure with Followup", "Closure with Followup"));
		return list;
	}

	// endregion
}
