/*
 * Holds the request and data classes for fluid balance records: one fetch request, one save
 * request and the Serializable containers the fetch returns. Both requests extend
 * RequestWebservice with a Context, name a service path in METHOD_NAME and set FIELD_ key strings
 * beside public value fields. The fetch reply is laid out by ParserGetTemplate. Its
 * DataContractFluidBalanceContainer bundles the lookup masters with the recorded intake and output
 * entries. Quantities arrive as strings, and two getters turn them into ints through
 * CommonFunctions.getIntValue.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class SDMFluidBalance {
	/**
	 * Static and public, unlike the per-instance FIELD_ strings, so it can be read as
	 * SDMFluidBalance.FLUIDOUTPUT_COLOR_NA_NUMBER without any object.
	 */
	public static final int FLUIDOUTPUT_COLOR_NA_NUMBER = -1;

	public static class SDMFluidBalanceGet extends RequestWebservice {
		
		public final String METHOD_NAME = "/ResidentService.svc/GetFluidBalanceRecord";
		public final String FIELD_PATIENTREFERENCENO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";

		public SDMFluidBalanceGet(Context context) {
			super(context);
		}

		/**
		 * Unlike the other fetch requests in this package, the reference number field here is
		 * named PatientReferenceNo rather than residentRefNo.
		 */
		public String PatientReferenceNo;

		public String startDate;
		public String endDate;

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public DataContractFluidBalanceContainer Result;
		}
	}
	
	/**
	 * Everything one fetch returns: consistency text and framework ids, the lookup masters for
	 * intake method, input and output type, stool chart, output colour and container, the daily
	 * targets, and the recorded intake and output entries.
	 */
	public static class DataContractFluidBalanceContainer implements Serializable {
		public String DrinkConsistency;
		public String FoodConsistency;
		public int DrinkFrameworkId;
		public int FoodFrameworkId;
		/**
		 * A string like the quantities below, not a number; nothing in this class converts it.
		 */
		public String InputTargetInML;
		public ArrayList<MasterLookup> MethodOfIntakeMaster;
		public ArrayList<MasterLookup> InputTypeMaster;
		public ArrayList<MasterLookup> OutputTypeMaster;
		public ArrayList<DataContractBristolStoolMaster> BristolMaster;
		public ArrayList<DataContractFluidOutputColor> FluidOutputColorMaster;
		public ArrayList<DataContractPatientDailyIntakeTarget> PatientDailyInTakeTarget;
		public ArrayList<DataContractFluidBalanceOutput> OutputList;
		public ArrayList<DataContractFluidIntakeContainer> IntakeContainerMaster;
		public ArrayList<DataContractFluidBalanceIntake> IntakeList;
	}
	
	public static class DataContractFluidBalanceIntake implements Serializable {
		public int FluidTypeID;
		public String FluidTypeName;
		public String TotalQuantityTakenInML;
		public int MethodOfIntakeID;
		public String Remarks;
		public String IntakeDateTime;
		
		/**
		 * Turns the string quantity into an int through CommonFunctions.getIntValue, so the result
		 * for empty, null or non-numeric text depends on that helper.
		 */
		public int getTotalQuantityTakenInML() {
			return CommonFunctions.getIntValue(TotalQuantityTakenInML);
		}
	}
	

	public static class DataContractFluidBalanceOutput implements Serializable {
		public int OutputTypeID;
		public String OutputTypeName;
		public String TotalQuantityOutputInML;
		public String ColorOfOutput_Name;
		/**
		 * Kept as a string, while DataContractFluidOutputColor.Number is an int, so matching an
		 * output to its colour needs a conversion on one side.
		 */
		public String ColorOfOutput_Number;
		public String Remarks;
		public String OutputDateTime;

		/**
		 * Same conversion as the intake getter, applied to TotalQuantityOutputInML.
		 */
		public int getTotalQuantityOutputInML() {
			return CommonFunctions.getIntValue(TotalQuantityOutputInML);
		}
	}
	
	public static class DataContractFluidOutputColor implements Serializable {
		public int OutPutColorID;
		public String Name;
		public int Number;
		public String Code;
		public String ColorInHex;
		
	}

	public static class DataContractBristolStoolMaster implements Serializable {
		public int LookupID;
		public String LookupCode;
		public String LookupName;
		public String LookupDescription;
		public String ActiveStatus;
		public String LookUpImageUrl;
		public int SequenceNo;
	}

	public static class DataContractPatientDailyIntakeTarget implements Serializable {
		public int IntakeID;
		public int BranchID;
		public int OrganizationID;
		public String DailyIntakeTime;
		public String DailyIntakeTarget;
		public String CreatedBy;
		public String CreatedDate;
		public String UpdatedBy;
		public String UpdatedDate;
		public String ActiveStatus;
		public int SequenceNo;
	}

	public static class DataContractFluidIntakeContainer implements Serializable {
		public int ContainerID;
		public String ContainerLookupCode;
		public String ContainerName;
		public int ContainerCapacity;
		public String ContainerImageURL;
		public int SequenceNo;
	}
	
	/**
	 * Carries both intake and output values in one request, with intakeOutputFlag set by the
	 * caller; any field the caller leaves alone keeps its default.
	 */
	public static class SDMFluidBalanceSave extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveFluidBalanceRecord";
		public final String FIELD_REPORTDATETIME = "ReportDateTime";
		public final String FIELD_PATIENTREFNO = "PatientReferenceNo";
		public final String FIELD_INTAKEOROUTPUTFLAG = "IntakeOutputFlag";
		public final String FIELD_FLUIDTYPEID = "FluidTypeID";
		public final String FIELD_CONTAINERTYPEID = "ContainerTypeID";
		public final String FIELD_METHODOFINTAKEID = "MethodOfIntakeID";
		public final String FIELD_INTAKEOUTPUTAMOUT = "IntakeOutputAmount";
		public final String FIELD_OUTPUTCOLORID = "OutputColorID";
		public final String FIELD_BREAKDOWNUNITS = "BreakDownUnits";
		public final String FIELD_REMARKS = "Remarks";
		public final String FIELD_OTHERFLUIDTYPENAME = "OthersFluidType";
		public final String FIELD_CATHETERUSED = "CatheterUsed";
		public final String FIELD_SAMPLETAKEN = "SampleTaken";
		public final String FIELD_BRISTOLCHART = "BristolChart";

		/**
		 * The empty-string and 0 defaults mean an unset field holds a value rather than null;
		 * catheterUsed has no default, so it stays null until assigned.
		 */
		public String reportDateTime = "";
		public String patientRefNo = "";
		public String intakeOutputFlag = "";
		public int fluidTypeId = 0;
		public int containerTypeId = 0;
		public int methodOfIntakeId = 0;
		/**
		 * A float, so fractional amounts can be held, while the fetched totals come back as
		 * strings.
		 */
		public float intakeOutputAmount = 0;
		public int outputColorId = 0;
		public String breakDownUnits = "";
		public String remarks = "";
		public String othersFluidType = "";
		public String catheterUsed;
		/**
		 * These two default to the string "0" rather than to empty.
		 */
		public String sampleTaken = "0";
		public String bristolChart = "0";

		public SDMFluidBalanceSave(Context context) {
			super(context);
			
		}
		
		/**
		 * Declared after the constructor, but Java runs field initialisers as part of
		 * construction, so these keys are set by the time the constructor returns.
		 */
		public final String FIELD_ApplicationMethodID = "ApplicationMethodID";
		public final String FIELD_RateOfFeed = "RateOfFeed";
		public final String FIELD_StartTime = "StartTime";
		public final String FIELD_EndTime = "EndTime";
		public final String FIELD_TimeRotated = "TimeRotated";
		public final String FIELD_WitnessUserID1 = "WitnessUserID1";
		public final String FIELD_Witness1DateTime = "Witness1DateTime";
		public final String FIELD_WitnessUserID2 = "WitnessUserID2";
		public final String FIELD_Witness2DateTime = "Witness2DateTime";
		public final String FIELD_WitnessUserID3 = "WitnessUserID3";
		public final String FIELD_Witness3DateTime = "Witness3DateTime";


		/**
		 * No initialisers in this group: the ints start at 0, RateOfFeed at 0.0 and the strings at
		 * null, unlike the group above, which defaults its strings to empty.
		 */
		public int ApplicationMethodID;
		public double RateOfFeed;
		public String StartTime;
		public String EndTime;
		public String TimeRotated;
		public int WitnessUserID1;
		public String Witness1DateTime;
		public int WitnessUserID2;
		public String Witness2DateTime;
		public int WitnessUserID3;
		public String Witness3DateTime;

	}
}
