/*
 * Comparators for the app's lists, each a small static class handed to a list sort. They share a
 * few private rules: compareText for names, compareServerDates (through toMillis) for the server's
 * date strings, and sortKey for spinner rows. A change to one of these alters every list that uses
 * it. Most descending orders swap the arguments rather than negating; MyResidentListCompare
 * negates instead. Where a second key is given, a tie on the first key falls through to it;
 * otherwise a tie returns 0.
 */
package com.garvotia.cura.common;

import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMCarePlanForDailyReport;
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.model.request.SDMDailyReport;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.request.SDMHowDoI;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport2;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.MainCategoryListRecyclerViewAdapter;
import com.garvotia.hopes.cura.model.json.response.model.CalendarPlannedDetailItem;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication;

import java.util.Calendar;
import java.util.Comparator;

/**
 * The orders the lists are shown in. Dates are the server's date strings and are compared as
 * dates (a missing or unreadable date counts as the oldest); names compare without case.
 */
public class SortHelper {

	// region shared rules

	/** Smaller first; a missing value after any value. */
	public static int compareAscending(Integer first, Integer second) {
		// Any null decides the result before compareTo runs: (null, 5) gives 1, so the missing
		// value goes after; (3, null) gives -1; (null, null) gives 0.
		if (first == null || second == null) {
			return first == null ? (second == null ? 0 : 1) : -1;
		}
		return first.compareTo(second);
	}

	private static int compareText(String first, String second) {
		// Both sides pass through convertToString, then compare without case: "alice" comes before
		// "Bob", whereas plain compareTo would put "Bob" first because capitals sort below small
		// letters.
		return CommonFunctions.convertToString(first).compareToIgnoreCase(CommonFunctions.convertToString(second));
	}

	/** Earlier dates first. */
	private static int compareServerDates(String first, String second) {
		// Long.compare is used rather than subtraction, because an unreadable date maps to
		// Long.MIN_VALUE and subtracting a positive time from that would overflow and flip the
		// sign.
		return Long.compare(toMillis(first), toMillis(second));
	}

	private static long toMillis(String serverDate) {
		Calendar calendar = CommonUtils.convertServerDateTimeStringToCalendar(serverDate);
		// Long.MIN_VALUE lies below every real time, including times before 1970, which are
		// negative; two unreadable dates therefore compare as equal.
		return calendar == null ? Long.MIN_VALUE : calendar.getTimeInMillis();
	}

	/** The sort value of a spinner row, or its text when it has none. */
	private static String sortKey(SpinnerTextValueData item) {
		// Only null falls back to the text; an empty sortValue is still used as the key.
		return CommonFunctions.convertToString(item.sortValue != null ? item.sortValue : item.text);
	}

	// endregion

	// region spinner rows

	/** By the shown text. */
	public static class SimpleTextCompareByName implements Comparator<SpinnerTextValueData> {
		@Override
		public int compare(SpinnerTextValueData lhs, SpinnerTextValueData rhs) {
			return compareText(lhs.text, rhs.text);
		}
	}

	/** By the sort value (else the text) as text. */
	public static class SimpleTextSortValueAscending implements Comparator<SpinnerTextValueData> {
		@Override
		public int compare(SpinnerTextValueData lhs, SpinnerTextValueData rhs) {
			// Unlike SimpleTextCompareByName this is case-sensitive and purely textual, so "10"
			// sorts before "9".
			return sortKey(lhs).compareTo(sortKey(rhs));
		}
	}

	/** By the sort value (else the text) as text, the last first; a raw date string compares as its text. */
	public static class SimpleTextSortValueDescending implements Comparator<SpinnerTextValueData> {
		@Override
		public int compare(SpinnerTextValueData lhs, SpinnerTextValueData rhs) {
			// The arguments are swapped to reverse the ascending rule above.
			return sortKey(rhs).compareTo(sortKey(lhs));
		}
	}

	/** Sort values "date!id": the latest date first, then the highest id. */
	public static class SimpleTextSortValue_Date_ID_Descending implements Comparator<SpinnerTextValueData> {
		@Override
		public int compare(SpinnerTextValueData lhs, SpinnerTextValueData rhs) {
			// A limit of 2 keeps any further "!" inside the id part. A key with no "!" yields a
			// single element, which is why the id is read behind the length checks below.
			String[] left = sortKey(lhs).split("!", 2);
			String[] right = sortKey(rhs).split("!", 2);
			// The right-hand date is passed first, so the later date sorts first.
			int result = compareServerDates(right[0], left[0]);
			if (result != 0) {
				return result;
			}
			// This is reached only on equal dates, and the ids are again swapped: ids 12 and 7
			// give Integer.compare(12, 7) > 0, so 12 goes ahead.
			return Integer.compare(CommonFunctions.getIntValue(right.length > 1 ? right[1] : ""),
					CommonFunctions.getIntValue(left.length > 1 ? left[1] : ""));
		}
	}

	// endregion

	// region residents

	/** By name. */
	public static class ResidentListCompare_A implements Comparator<PatientProfile> {
		@Override
		public int compare(PatientProfile lhs, PatientProfile rhs) {
			return compareText(lhs.getPatientName(), rhs.getPatientName());
		}
	}

	/** Residents on the high care list first, each part by name. */
	public static class ResidentListCompare_HA implements Comparator<PatientProfile> {
		@Override
		public int compare(PatientProfile lhs, PatientProfile rhs) {
			// Critical flags that differ decide the order on their own; names are compared only
			// within the same group.
			if (lhs.isInCriticalList() != rhs.isInCriticalList()) {
				return lhs.isInCriticalList() ? -1 : 1;
			}
			return compareText(lhs.getPatientName(), rhs.getPatientName());
		}
	}

	/** Residents without an RFID tag first (they are the ones still to register). */
	public static class ResidentListCompare_RFID implements Comparator<PatientProfile> {
		@Override
		public int compare(PatientProfile lhs, PatientProfile rhs) {
			boolean leftHasTag = !CommonFunctions.isNullOrEmptyOrWhiteSpace(lhs.getRFID());
			boolean rightHasTag = !CommonFunctions.isNullOrEmptyOrWhiteSpace(rhs.getRFID());
			// Equal tag states return 0, so a stable sort keeps the incoming order inside each
			// group.
			if (leftHasTag == rightHasTag) {
				return 0;
			}
			return leftHasTag ? 1 : -1;
		}
	}

	/** By the column the user picked (SORT_FIELD_...), either way; no column keeps the order. */
	public static class MyResidentListCompare implements Comparator<PatientProfile> {
		public static final String SORT_FIELD_NAME = "NAME";
		public static final String SORT_FIELD_IDNUMBER = "IDNUMBER";
		public static final String SORT_FIELD_WARDNO = "WARDNO";
		public static final String SORT_FIELD_BEDNO = "BEDNO";

		private final String sortField;
		private final boolean isAscending;

		/**
		 * Equality of sortField is case-sensitive against the SORT_FIELD_ constants; any other
		 * value, including null, makes every pair compare equal.
		 */
		public MyResidentListCompare(String sortField, boolean isAscending) {
			this.sortField = sortField;
			this.isAscending = isAscending;
		}

		@Override
		public int compare(PatientProfile lhs, PatientProfile rhs) {
			int result;
			if (SORT_FIELD_NAME.equals(sortField)) {
				result = compareText(lhs.getPatientName(), rhs.getPatientName());
			} else if (SORT_FIELD_IDNUMBER.equals(sortField)) {
				result = compareText(lhs.getNricNumber(), rhs.getNricNumber());
			} else if (SORT_FIELD_WARDNO.equals(sortField)) {
				result = compareText(lhs.getPatientWard(), rhs.getPatientWard());
			} else if (SORT_FIELD_BEDNO.equals(sortField)) {
				result = compareText(lhs.getPatientBed(), rhs.getPatientBed());
			} else {
				// Returns before the direction is applied, so an unknown field leaves the list as
				// it came whichever direction is chosen.
				return 0;
			}
			// Descending order negates the ascending result rather than swapping the arguments.
			return isAscending ? result : -result;
		}
	}

	// endregion

	// region lookups and menus

	/** By the lookup's sequence number. */
	public static class MasterLookupSequenceNo implements Comparator<MasterLookup> {
		@Override
		public int compare(MasterLookup lhs, MasterLookup rhs) {
			// Integer.compare is used instead of subtraction, so very large or negative sequence
			// numbers cannot overflow the result.
			return Integer.compare(lhs.getSequenceNo(), rhs.getSequenceNo());
		}
	}

	/** The daily report categories and care plans by name. */
	public static class MasteLookUpForDailyReportSort implements Comparator<MasterLookup> {
		@Override
		public int compare(MasterLookup lhs, MasterLookup rhs) {
			return compareText(lhs.getMasterLookupName(), rhs.getMasterLookupName());
		}
	}

	/** By sequence, then name. */
	public static class CategoryForDailyReportSort implements Comparator<SDMCarePlanForDailyReport.CategoryList> {
		@Override
		public int compare(SDMCarePlanForDailyReport.CategoryList lhs, SDMCarePlanForDailyReport.CategoryList rhs) {
			// Lists with equal Sequence values fall back to their names, so unsequenced rows still
			// come out in alphabetical order.
			int result = Integer.compare(lhs.Sequence, rhs.Sequence);
			return result != 0 ? result : compareText(lhs.Name, rhs.Name);
		}
	}

	/** By sequence, then name. */
	public static class CarePlanForDailyReportSort implements Comparator<SDMCarePlanForDailyReport.CarePlanList> {
		@Override
		public int compare(SDMCarePlanForDailyReport.CarePlanList lhs, SDMCarePlanForDailyReport.CarePlanList rhs) {
			int result = Integer.compare(lhs.Sequence, rhs.Sequence);
			return result != 0 ? result : compareText(lhs.Name, rhs.Name);
		}
	}

	public static class DailyReportAutoNotesByName implements Comparator<SDMDailyReport.DataContractDailyReportAutoNotes> {
		@Override
		public int compare(SDMDailyReport.DataContractDailyReportAutoNotes lhs, SDMDailyReport.DataContractDailyReportAutoNotes rhs) {
			return compareText(lhs.AutoNoteName, rhs.AutoNoteName);
		}
	}

	public static class PageMenuLinkCompare implements Comparator<DataHelperPageMenuLink.PageMenuLinkData> {
		@Override
		public int compare(DataHelperPageMenuLink.PageMenuLinkData lhs, DataHelperPageMenuLink.PageMenuLinkData rhs) {
			return compareText(lhs.LinkName, rhs.LinkName);
		}
	}

	public static class PTOTFormsSortByName implements Comparator<SDMDynamicForm.DataContractDynamicFormMenu> {
		@Override
		public int compare(SDMDynamicForm.DataContractDynamicFormMenu lhs, SDMDynamicForm.DataContractDynamicFormMenu rhs) {
			return compareText(lhs.MenuName, rhs.MenuName);
		}
	}

	/** The personal care activities by name. */
	public static class PCAHeaderNames implements Comparator<SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails> {
		@Override
		public int compare(SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails lhs, SDMPersonalCheckList.DataContractSubPersonalCareActivityDetails rhs) {
			return compareText(lhs.ActivityName, rhs.ActivityName);
		}
	}

	/** By the field the user sorts on: "Subject" by subject, "Date" the latest first; anything else keeps the order. */
	public static class HowDoISearchContentCompare implements Comparator<SDMHowDoI.DataContractHowDoISearch> {
		private final String sortField;

		public HowDoISearchContentCompare(String sortField) {
			this.sortField = sortField;
		}

		@Override
		public int compare(SDMHowDoI.DataContractHowDoISearch lhs, SDMHowDoI.DataContractHowDoISearch rhs) {
			// ifStringsSame decides which field applies; the field is checked for every pair, so
			// the comparator's behaviour is fixed once it is constructed.
			if (CommonFunctions.ifStringsSame(sortField, "Subject")) {
				return compareText(lhs.Subject, rhs.Subject);
			}
			if (CommonFunctions.ifStringsSame(sortField, "Date")) {
				// The right-hand date is passed first, so the latest item comes first; an undated
				// item goes last.
				return compareServerDates(rhs.HowDoIDate, lhs.HowDoIDate);
			}
			return 0;
		}
	}

	// endregion

	// region meals

	/** The planned meals by classification, then name. */
	public static class FoodOrderMenuList implements Comparator<CalendarPlannedDetailItem> {
		@Override
		public int compare(CalendarPlannedDetailItem lhs, CalendarPlannedDetailItem rhs) {
			// The meal name is consulted only when the classifications compare equal, which groups
			// meals under their classification.
			int result = compareText(lhs.getMealClassificationName(), rhs.getMealClassificationName());
			return result != 0 ? result : compareText(lhs.getMealName(), rhs.getMealName());
		}
	}

	/** A resident's planned meals by name. */
	public static class ResidentFoodPlannedDetailItem implements Comparator<CalendarPlannedDetailItem> {
		@Override
		public int compare(CalendarPlannedDetailItem lhs, CalendarPlannedDetailItem rhs) {
			return compareText(lhs.getMealName(), rhs.getMealName());
		}
	}

	// endregion

	// region medication

	/** The drug rounds by time of day. */
	public static class MedicationDrugRoundTimeFilter implements Comparator<DataHolderMedication.MedicationDrugRoundTimeFilter> {
		@Override
		public int compare(DataHolderMedication.MedicationDrugRoundTimeFilter lhs, DataHolderMedication.MedicationDrugRoundTimeFilter rhs) {
			// Compares the stored milliseconds directly, so rounds are ordered by their time value
			// rather than by any shown text.
			return Long.compare(lhs.MedicationDrugRoundTimeInMillSecond, rhs.MedicationDrugRoundTimeInMillSecond);
		}
	}

	/** Regular medicines, then blister packs, then as-needed prescribed, then as-needed ones. */
	public static class MedicationAdmListCompare_AsNeededToBottom implements Comparator<DataHolderMedication.MedicationAdministrationActionData> {
		@Override
		public int compare(DataHolderMedication.MedicationAdministrationActionData lhs, DataHolderMedication.MedicationAdministrationActionData rhs) {
			return Integer.compare(group(lhs), group(rhs));
		}

		private static int group(DataHolderMedication.MedicationAdministrationActionData item) {
			// The checks run from the highest group down, so an item flagged both as-needed and
			// blister pack lands in group 3 and goes to the bottom.
			if (CommonFunctions.isTrue(item.IsAsNeededMedication)) {
				return 3;
			}
			if (CommonFunctions.isTrue(item.IsAsNeededPrescribedMedication)) {
				return 2;
			}
			if (CommonFunctions.isTrue(item.IsBlisterPackMedication)) {
				return 1;
			}
			return 0;
		}
	}

	public static class MedicationListForAuditReview implements Comparator<SDMMedicationContainer.DataContractMedicationForAuditReview> {
		@Override
		public int compare(SDMMedicationContainer.DataContractMedicationForAuditReview lhs, SDMMedicationContainer.DataContractMedicationForAuditReview rhs) {
			return compareText(lhs.MedicationName, rhs.MedicationName);
		}
	}

	// endregion

	// region records by date (the latest first unless said otherwise)

	public static class BradenScaleSorting implements Comparator<SDMBradenScale.DataContractAssessmentBradenScaleDetials> {
		@Override
		public int compare(SDMBradenScale.DataContractAssessmentBradenScaleDetials lhs, SDMBradenScale.DataContractAssessmentBradenScaleDetials rhs) {
			// The same swapped date pattern recurs through this region: rhs is passed first, so
			// the latest assessment is on top and an undated one falls to the end.
			return compareServerDates(rhs.DateOfAssessment, lhs.DateOfAssessment);
		}
	}

	public static class ManualHandlingAssessmentDateValidation implements Comparator<SDMManualHandling.DataContractAssessmentManualHandlingDetails> {
		@Override
		public int compare(SDMManualHandling.DataContractAssessmentManualHandlingDetails lhs, SDMManualHandling.DataContractAssessmentManualHandlingDetails rhs) {
			return compareServerDates(rhs.DateofAssessment, lhs.DateofAssessment);
		}
	}

	public static class SwallowingAssessmentDateValidation implements Comparator<SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils> {
		@Override
		public int compare(SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils lhs, SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils rhs) {
			return compareServerDates(rhs.DateOfAssessment, lhs.DateOfAssessment);
		}
	}

	public static class MustNutritionalList implements Comparator<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> {
		@Override
		public int compare(SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail lhs, SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail rhs) {
			return compareServerDates(rhs.DateOfAssessment, lhs.DateOfAssessment);
		}
	}

	/** The earliest first, as the weight graph runs. */
	public static class MustNutritionAssessmentDateValidation implements Comparator<SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail> {
		@Override
		public int compare(SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail lhs, SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail rhs) {
			// The arguments are not swapped here, unlike MustNutritionalList on the same type, so
			// the earliest assessment comes first and an undated one leads.
			return compareServerDates(lhs.DateOfAssessment, rhs.DateOfAssessment);
		}
	}

	public static class MentalCompacity_LatestOnTopCompare implements Comparator<SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC> {
		@Override
		public int compare(SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC lhs, SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC rhs) {
			return compareServerDates(rhs.Assessment_DateOfAssessment, lhs.Assessment_DateOfAssessment);
		}
	}

	public static class CarePlanCompareByServerDateDescending implements Comparator<SDMCarePlanContainer.DataContractCarePlan> {
		@Override
		public int compare(SDMCarePlanContainer.DataContractCarePlan lhs, SDMCarePlanContainer.DataContractCarePlan rhs) {
			return compareServerDates(rhs.AssessmentDate, lhs.AssessmentDate);
		}
	}

	public static class DynamicCarePlanCompareByAssessmentDateDesc implements Comparator<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> {
		@Override
		public int compare(SDMCarePlanContainer.DataContractDynamicCarePlanHistory lhs, SDMCarePlanContainer.DataContractDynamicCarePlanHistory rhs) {
			return compareServerDates(rhs.CarePlanDate, lhs.CarePlanDate);
		}
	}

	public static class DynamicCarePlanCompareByConsentDateDesc implements Comparator<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> {
		@Override
		public int compare(SDMCarePlanContainer.DataContractDynamicCarePlanHistory lhs, SDMCarePlanContainer.DataContractDynamicCarePlanHistory rhs) {
			return compareServerDates(rhs.ConsentDate, lhs.ConsentDate);
		}
	}

	/** The highest assessment id first. */
	public static class DynamicCarePlanCompareByID_Desc implements Comparator<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> {
		@Override
		public int compare(SDMCarePlanContainer.DataContractDynamicCarePlanHistory lhs, SDMCarePlanContainer.DataContractDynamicCarePlanHistory rhs) {
			// rhs is passed first, so with ids 5 and 9 the 9 sorts ahead.
			return Integer.compare(rhs.AssessmentID, lhs.AssessmentID);
		}
	}

	/** The answers in the order of their ids (the order of the options). */
	public static class DynamicCarePlanSortAnswerOptions implements Comparator<SDMCarePlanContainer.DataContractDynamicCarePlanAnswer> {
		@Override
		public int compare(SDMCarePlanContainer.DataContractDynamicCarePlanAnswer lhs, SDMCarePlanContainer.DataContractDynamicCarePlanAnswer rhs) {
			// The arguments are not swapped, so lower AnswerIDs come first.
			return Integer.compare(lhs.AnswerID, rhs.AnswerID);
		}
	}

	/** The latest assessment first, then the highest record id. */
	public static class DynamicFormBuilderDateDesOrder implements Comparator<SDMDynamicFormBuilder.FormBuilderHistory> {
		@Override
		public int compare(SDMDynamicFormBuilder.FormBuilderHistory lhs, SDMDynamicFormBuilder.FormBuilderHistory rhs) {
			int result = compareServerDates(rhs.AssessmentDate, lhs.AssessmentDate);
			// The record id only breaks ties between equal dates, and it is also swapped, so the
			// newer record wins.
			return result != 0 ? result : Integer.compare(rhs.RecordID, lhs.RecordID);
		}
	}

	public static class DynamicFormBuilderCategoryListDateDesOrder implements Comparator<MainCategoryListRecyclerViewAdapter.CategorizedData> {
		@Override
		public int compare(MainCategoryListRecyclerViewAdapter.CategorizedData lhs, MainCategoryListRecyclerViewAdapter.CategorizedData rhs) {
			return compareServerDates(rhs.AssessmentDate, lhs.AssessmentDate);
		}
	}

	/** The daily report entries, the earliest first: the list shows the latest last and the night check reads it there. */
	public static class ProgressReportCompare implements Comparator<KeyValueObject> {
		@Override
		public int compare(KeyValueObject lhs, KeyValueObject rhs) {
			// The date is read from each entry's map under "ProgressReportDateTime"; the arguments
			// are not swapped, so the order is ascending.
			return compareServerDates(lhs.getMapKeyValue().get("ProgressReportDateTime"), rhs.getMapKeyValue().get("ProgressReportDateTime"));
		}
	}

	public static class SDMCompletedToDoListDateSorting implements Comparator<SDMCompletedToDoList.DataContractCompletedTasks> {
		@Override
		public int compare(SDMCompletedToDoList.DataContractCompletedTasks lhs, SDMCompletedToDoList.DataContractCompletedTasks rhs) {
			// The arguments are swapped, so the most recently completed task leads.
			return compareServerDates(rhs.CompletedDateTime, lhs.CompletedDateTime);
		}
	}

	public static class IncidentReport2DateOrder implements Comparator<SDMIncidentReport2.IncidentReportRecord> {
		@Override
		public int compare(SDMIncidentReport2.IncidentReportRecord lhs, SDMIncidentReport2.IncidentReportRecord rhs) {
			return compareServerDates(rhs.incidentReportDate, lhs.incidentReportDate);
		}
	}

	/** The latest cleaning first. */
	public static class DeviceCleaningDescending implements Comparator<SDMDeviceCleaning.DeviceCleaningHistory> {
		@Override
		public int compare(SDMDeviceCleaning.DeviceCleaningHistory lhs, SDMDeviceCleaning.DeviceCleaningHistory rhs) {
			return compareServerDates(rhs.CleanedDateTime, lhs.CleanedDateTime);
		}
	}

	/** The earliest start first. */
	public static class StaffSchedulesAscending implements Comparator<SDMScheduler.WSDataSchedule> {
		@Override
		public int compare(SDMScheduler.WSDataSchedule lhs, SDMScheduler.WSDataSchedule rhs) {
			// The arguments are not swapped, so an unreadable start time sorts before every
			// scheduled one.
			return compareServerDates(lhs.ScheduledStartTime, rhs.ScheduledStartTime);
		}
	}

	// endregion
}
