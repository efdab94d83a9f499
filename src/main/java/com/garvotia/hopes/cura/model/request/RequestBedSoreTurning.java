/*
 * Groups the request and reply shapes for the bed-sore turning and repositioning calls to the
 * resident service. Each request class extends RequestWebservice and carries the values to send as
 * public fields, along with a METHOD_NAME path under ResidentService.svc and FIELD_ constants
 * naming the key each value is sent under. Reply holders pair a ResponseStatus with a Result
 * object whose fields use the service's capitalised names. Repositioning data nests a list of item
 * records and a list of history records, and each item also has its own history list.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestBedSoreTurning {

	/**
	 * Fetches the turning record for one resident, identified by residentRefNo and sent under the
	 * ResidentRefNo key.
	 */
	public static class GetBedSoreTurning extends RequestWebservice{
		
		public String residentRefNo;
		
		public static final String METHOD_NAME = "/ResidentService.svc/GetBedSoreTurningRecord";
		
		public static final String FIELD_RESIDENT_REFNO = "ResidentRefNo";
		
		public GetBedSoreTurning(Context context) {
			super(context);
		}
		
	}
	
	/**
	 * Saves a turning record. Its fields pair one-to-one with the FIELD_ keys below and with the
	 * fields of ParserHelperBedSoreTemplateWrapper, so a fetched record can be copied back field
	 * by field; the two repeat-mode flags are ints, not booleans.
	 */
	public static class UpdateBedSoreTurning extends RequestWebservice{
		
		public String residentRefNo;
		public String lastTurn;
		public String firstTurn;
		public String remarks;
		public int frequency;
		public String detailList;
		public int repeatHour;
		public int isRepeatModeFrequency;
		public int isRepeatModeHourly;
		
		
		public static final String METHOD_NAME = "/ResidentService.svc/UpdateBedSoreTurningRecord";
		
		public static final String FIELD_RESIDENT_REFNO = "ResidentRefNo";
		public static final String FIELD_LASTTURN = "LastTurn";
		public static final String FIELD_FIRSTTURN = "FirstTurn";
		public static final String FIELD_REMARKS = "Remarks";
		public static final String FIELD_FREQUENCY = "Frequency";
		public static final String FIELD_DETAILLIST = "DetailList";
		public static final String FIELD_REPEATHOUR = "RepeatHour";
		public static final String FIELD_ISREPEATMODEFREQUENCY = "IsRepeatModeFrequency";
		public static final String FIELD_ISREPEATMODEHOURLY = "IsRepeatModeHourly";
		
		public UpdateBedSoreTurning(Context context) {
			super(context);
		}
		
	}
	
	
	/**
	 * Reply holder for the turning record, with the call status in Status and the record itself in
	 * Result.
	 */
	public static class ParserHelperBedSoreTemplateResponse{
		public ResponseStatus Status;
		public ParserHelperBedSoreTemplateWrapper Result;
	}
	
	/**
	 * Holds the same values as UpdateBedSoreTurning under capitalised names, plus ArrDetail, a
	 * list of detail entries that sits alongside the DetailList string.
	 */
	public static class ParserHelperBedSoreTemplateWrapper{
		public String ResidentRefNo;
		public String LastTurn;
		public String FirstTurn;
		public String Remarks;
		public int Frequency;
		public String DetailList;
		public int RepeatHour;
		public int IsRepeatModeFrequency;
		public int IsRepeatModeHourly;
		public ArrayList<ParserHelperBedSoreDetailWrapper> ArrDetail;
	}
	
	/**
	 * One detail entry, holding an int IsEnabled flag and a Time string.
	 */
	public static class ParserHelperBedSoreDetailWrapper{
		public int IsEnabled;
		public String Time;
	}
	
	
	/**
	 * Lists repositioning records for a resident between startDate and endDate. Unlike the
	 * bed-sore classes, the resident key here is PatientReferenceNo, and these key constants are
	 * instance fields, so they can only be read through an object.
	 */
	public static class GetRepositioningList extends RequestWebservice{
		
		public String residentRefNo;
		public String startDate;
		public String endDate;
		
		public static final String METHOD_NAME = "/ResidentService.svc/GetRepositioningRecords";
		
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		
		public GetRepositioningList(Context context) {
			super(context);
		}
		
		
		/**
		 * Reply holder whose Result carries the repositioning items together with the history
		 * records.
		 */
		public static class ParserGetTemplate{
			public ResponseStatus Status;
			public DataContractRepositioning Result;
		}
		
	}

	/**
	 * Saves one repositioning step. Up to three witnesses are described by parallel name, URL-name
	 * and file-name fields, with NoOfWitnesses giving their count; DeferredInMinutes is an int in
	 * this class.
	 */
	public static class SaveRepostioning extends RequestWebservice{
		
		public String PatientReferenceNo;
		public int TodoListID;
		public String TaskDetailID;
		public String DateOfAssessment;
		public int NextPositionID;
		public String NextPositionName;
		public int CurrentPositionID;
		public String CurrentPositionName;
		public String Remarks;
		public String Status;
		public String Witness1URLName;
		public String Witness1FileName;
		public String Witness2URLName;
		public String Witness2FileName;
		public String Witness3URLName;
		public String Witness3FileName;
		public String AssignedToIDs;
		public int NoOfWitnesses;
		public String WitnessName1;
		public String WitnessName2;
		public String WitnessName3;
		public int DeferredInMinutes;
		public String reAssignToStaffIDs;
		
		
		public static final String METHOD_NAME = "/ResidentService.svc/SaveRepositioningRecord";
		public static final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public static final String FIELD_TODOLISTID = "TodoListID";
		public static final String FIELD_TASKDETAIL_ID = "TaskDetailID";
		public static final String FIELD_DateOfAssessment = "DateOfAssessment";
		public static final String FIELD_NEXT_POSITION_ID = "NextPositionID";
		public static final String FIELD_NEXT_POSITION_NAME = "NextPositionName";
		public static final String FIELD_CURTRENT_POSITION_ID = "CurrentPositionID";
		public static final String FIELD_CURRENT_POSITION_NAME = "CurrentPositionName";
		public static final String FIELD_REMARKS = "Remarks";
		public static final String FIELD_STATUS = "Status";
		public static final String FIELD_WITNESS1URLNAME = "Witness1URLName";
		public static final String FIELD_WITNESS1FILENAME = "Witness1FileName";
		public static final String FIELD_WITNESS2URLNAME= "Witness2URLName";
		public static final String FIELD_WITNESS2FILENAME = "Witness2FileName";
		public static final String FIELD_WITNESS3URLNAME = "Witness3URLName";
		public static final String FIELD_WITNESS3FILENAME = "Witness3FileName";
		public static final String FIELD_AssignedToIDs = "AssignedToIDs";
		public static final String FIELD_NO_OF_WITNESSES = "NoOfWitnesses";
		public static final String FIELD_WITNESS_NAME1 = "WitnessName1";
		public static final String FIELD_WITNESS_NAME2 = "WitnessName2";
		public static final String FIELD_WITNESS_NAME3 = "WitnessName3";
		public static final String FIELD_TASK_DEFEREINMINUTES = "DeferredInMinutes";
		/**
		 * This is the only non-static key in the class, and it pairs with the lower-camel field
		 * reAssignToStaffIDs.
		 */
		public final String FIELD_REASSIGNTOSTAFFIDS = "ReAssignToStaffIDs";
		public SaveRepostioning(Context context) {
			super(context);
		}
		
		
		
	}
	
	/**
	 * Reassigns a repositioning task to other staff, identified by TaskDetailID and recordID.
	 * METHOD_NAME and two of the keys are non-static, so reading them requires an instance.
	 */
	public static class SDMRepositioningReassign extends RequestWebservice{
		
		public String TaskDetailID;
		public int recordID;
		public String AssignedToIDs;
		public String reAssignToStaffIDs;
		
		public final String METHOD_NAME = "/ResidentService.svc/RepositioningReassignTask";
		public final String FIELD_RECORDID = "RecordID";
		public final String FIELD_REASSIGNTOSTAFFIDS = "ReAssignToStaffIDs";
		public static final String FIELD_TASK_DETAIL_ID = "TaskDetailID";
		public static final String FIELD_TASK_AssignedToIDs = "AssignedToIDs";
		
		public SDMRepositioningReassign(Context context) {
			super(context);
		}
		
	}
	
	/**
	 * Defers a repositioning task. Here the delay is a String sent under the DeferInMinutes key,
	 * whereas SaveRepostioning sends an int under DeferredInMinutes; because the two keys differ,
	 * neither constant can stand in for the other.
	 */
	public static class SDMSaveRepositioningsDefer extends RequestWebservice{
		
		public int taskId;
		public String remarks;
		public String TaskDetailID;
		public String AssignedToIDs;
		public String deferedByMinutes;
		public String IsGroupTask;
		public int recordID;
		
		public final String METHOD_NAME = "/ResidentService.svc/RepositioningDeferTask";
		
		public static final String FIELD_TASK_AssignedToIDs = "AssignedToIDs";
		public static final String FIELD_TASK_ID = "TaskID";
		public final String FIELD_RECORDID = "RecordID";
		public static final String FIELD_IS_GROUP_TASK = "IsGroupTask";
		public static final String FIELD_TASK_REMARKS = "Remarks";
		public static final String FIELD_TASK_DEFEREINMINUTES = "DeferInMinutes";
		public static final String FIELD_TASK_DETAIL_ID = "TaskDetailID";
		
		public SDMSaveRepositioningsDefer(Context context) {
			super(context);
		}
		
	}
	
	/**
	 * Cancels a repositioning task with a remark, using the same key names as the defer class for
	 * task id, remarks, detail id and assignees.
	 */
	public static class SDMSaveRepositioningsCancel extends RequestWebservice{
		
		public int taskId;
		public String remarks;
		public String TaskDetailID;
		public String AssignedToIDs;
		
		public final String METHOD_NAME = "/ResidentService.svc/RepositioningCancelTask";
		
		public static final String FIELD_TASK_AssignedToIDs = "AssignedToIDs";
		public static final String FIELD_TASK_ID = "TaskID";
		public static final String FIELD_TASK_REMARKS = "Remarks";
		public static final String FIELD_TASK_DETAIL_ID = "TaskDetailID";
		
		public SDMSaveRepositioningsCancel(Context context) {
			super(context);
		}
		
	}
	
	
	
	/**
	 * Serializable, like the two classes below, so the whole tree can pass through Java
	 * serialization. RepositioningList holds the item records and HistoryList holds the history
	 * records.
	 */
	public static class DataContractRepositioning implements Serializable{
		public ArrayList<DataContractRepositioningItems> RepositioningList;
		public ArrayList<DataContractRepositionHistory> HistoryList;
		
	}
	
	/**
	 * One repositioning task: its due date and current time as strings, its current and next
	 * positions as id/name pairs, and its own HistoryList. Note that the detail id field is
	 * spelled TaskDetaildID.
	 */
	public static class DataContractRepositioningItems implements Serializable{
		public int RepositioningDetailID;
		public int ToDoListID;
		public String TaskDetaildID;
		public String DueDate;
		public String CurrentDateTime;
		public int NextPositionID;
		public String NextPositionName;
		public int CurrentPositionID;
		public String CurrentPositionName;
		public String Remarks;
		public ArrayList<DataContractRepositionHistory> HistoryList;
		public String TaskName;
		public String AssignedToIDs;
		public int WitnessSize;
	}
	
	
	/**
	 * One history entry, holding the previous position ids, the completion and scheduled times as
	 * strings, the status, who updated it and when, and up to three witness names.
	 */
	public static class DataContractRepositionHistory implements Serializable{
		public int PreviousCurrentPositionID;
		public int PreviousNextPositionID;
		public int RepositioningDetailID;
		public String DateOfComplete;
		public String Remarks;
		public String Status;
		public String UpdatedBy;
		public String UpdatedDate;
		public String WitnessName1;
		public String WitnessName2;
		public String WitnessName3;
		public String ScheduledDate;
		
		
	}
	
	
	
	
	
}
