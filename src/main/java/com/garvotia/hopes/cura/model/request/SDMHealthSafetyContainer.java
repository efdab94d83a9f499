/*
 * Health and safety checklist models keyed by resident, template type and branch: separate get
 * requests fetch standards, locations, the checklist and one item's history, while update, review
 * and task requests write back to a single checklist item. Standards and checklists are trees,
 * with each sub-category able to hold further sub-categories of its own type.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMHealthSafetyContainer {

	/**
	 * Recursive node: HealthSafetySubCategory nests the same type to any depth, so a walker must
	 * recurse and treat a null or empty list as a leaf; the ID is a String here, while the write
	 * requests send checkListID as a number.
	 */
	public static class DataContractHealthChecklistSubCategory {
		public ArrayList<SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory> HealthSafetySubCategory;
		public String HealthSafetyRegulationSubCategoryID;
		public String HealthSafetyRegulationSubCategoryTopic;
		public String HealthSafetyTopicStatus;
	}

	public static class DataContractHealthRegulationSubCategory {
		public ArrayList<SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory> HealthSafetySubCategory;
		public String HealthSafetyRegulationSubCategoryDesc;
		public String HealthSafetyRegulationSubCategoryTopic;
	}

	/**
	 * Every field here is a String, TaskPriority included, while SDMHSSaveTask sends taskPriority
	 * as a long, so a priority read from history must be parsed before it can be resent.
	 */
	public static class DataContractHealthSafetyCheckListHistory {
		public String HealthSafetyTopicStatus;
		public String Review;
		public String UpdatedBy;
		public String UpdatedDate;
		public String Photo1;
		public String Photo2;
		public String AssignedType;
		public String TaskDueDate;
		public String TaskAssignTo;
		public String TaskPriority;
		public String TaskReason;
	}

	public static class DataContractHealthSafetyChecklist {
		public ArrayList<SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory> HealthSafetySubCategory;
		public String HealthSafetyRegulationCategoryTopic;
	}

	public static class DataContractHealthSafetyLocations {
		public ArrayList<String> clientArrDetailData;
		public String HealthSafetyLocations;
		public String HealthSafetyRegulationCategoryDesc;
		public String HealthSafetyEmergencyInfo;
	}

	public static class DataContractHealthSafetyStandard {
		public ArrayList<SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory> HealthSafetySubCategory;
		public String HealthSafetyRegulationCategoryTopic;
		public String HealthSafetyRegulationCategoryDesc;
	}

	public static class SDMHSCheckListGet extends RequestWebservice {
		public String residentRefNo;
		public String templateType;
		/**
		 * branchID is a String across these requests, unlike the int BranchID used by the event
		 * requests.
		 */
		public String branchID;

		public SDMHSCheckListGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyChecklist> Result;
		}
	}

	public static class SDMHSCheckListHistoryGet extends RequestWebservice {
		public String residentRefNo;
		public String templateType;
		public String branchID;
		public long healthSafetyID;

		public SDMHSCheckListHistoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyCheckListHistory> Result;
		}
	}

	/**
	 * checkListID is a long here and in SDMHSSaveTask but an int in SDMHSCheckListUpdateStatus, so
	 * an ID above the int range fits these two requests but not the status update.
	 */
	public static class SDMHSCheckListSaveReview extends RequestWebservice {
		public String residentRefNo;
		public String templateType;
		public long checkListID;
		public String reviewRemarks;
		public String reviewDate;
		/**
		 * Only image names go in this request; it has no field for image content.
		 */
		public String reviewImage1Name;
		public String reviewImage2Name;
		public String branchID;

		public SDMHSCheckListSaveReview(Context context) {
			super(context);
		}
	}

	public static class SDMHSCheckListUpdateStatus extends RequestWebservice {
		public String residentRefNo;
		public String templateType;
		public int checkListID;
		public String checkListStatus;
		public String branchID;

		public SDMHSCheckListUpdateStatus(Context context) {
			super(context);
		}
	}

	public static class SDMHSLocationGet extends RequestWebservice {
		public String residentRefNo;
		public String templateType;
		public String branchID;

		public SDMHSLocationGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyLocations> Result;
		}
	}

	public static class SDMHSSaveTask extends RequestWebservice {
		public String residentRefNo;
		public long checkListID;
		public long checkListLogID;
		public String taskName;
		public String taskDetail;
		public String taskDueDate;
		public long taskPriority;
		public String assignedTo;
		public String templateType;
		public String branchID;

		public SDMHSSaveTask(Context context) {
			super(context);
		}
	}

	public static class SDMHSStandardGet extends RequestWebservice {
		public String residentRefNo;
		public String templateType;
		public String branchID;

		public SDMHSStandardGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMHealthSafetyContainer.DataContractHealthSafetyStandard> Result;
		}
	}
}
