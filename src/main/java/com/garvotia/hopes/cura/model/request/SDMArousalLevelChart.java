/*
 * Models the arousal level chart. SDMArousalLevelChartGet asks for a resident's history within a
 * date range. Its ParserGetTemplate.Result brings the behaviour, response and arousal level
 * choices together with past records and a draft record, and SDMArousalLevelChartSave sends one
 * record back as a list of items. Five comparators order the choice lists and the history, and
 * each returns 0 (equal) when comparing throws. The outer class is Serializable, but each nested
 * class declares Serializable itself, because nesting does not pass it on.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class SDMArousalLevelChart implements Serializable
{
	public static class ArousalLevelSort implements Comparator<ArousalLevelDetail>
	{
		@Override
		public int compare(ArousalLevelDetail lhs, ArousalLevelDetail rhs)
		{
			try
			{
				// Sequence is an int, so the casts box it, and the order is ascending: sequences
				// 3, 1, 2 sort to 1, 2, 3. A null argument throws inside the try and yields 0.
				return ((Integer) lhs.Sequence).compareTo((Integer) rhs.Sequence);
			}
			catch (Exception e)
			{
			}
			return 0;
		}
	}

	public static class BehaviourSort implements Comparator<BehaviourDetail>
	{
		@Override
		public int compare(BehaviourDetail lhs, BehaviourDetail rhs)
		{
			try
			{
				// Lowercasing both names makes the order ignore case. Without it "Banana" would
				// sort before "apple", since 'B' is 66 and 'a' is 97. A null name throws, is
				// caught, and the pair counts as equal.
				return lhs.BehaviourName.toLowerCase().compareTo(rhs.BehaviourName.toLowerCase());
			}
			catch (Exception e)
			{
			}
			return 0;
		}
	}

	public static class ResponseSort implements Comparator<ResponseDetail>
	{
		@Override
		public int compare(ResponseDetail lhs, ResponseDetail rhs)
		{
			try
			{
				return lhs.Description.toLowerCase().compareTo(rhs.Description.toLowerCase());
			}
			catch (Exception e)
			{
			}
			return 0;
		}
	}

	public static class AutoNoteSort implements Comparator<AutoNoteDetail>
	{
		@Override
		public int compare(AutoNoteDetail lhs, AutoNoteDetail rhs)
		{
			try
			{
				return lhs.AutoNoteName.toLowerCase().compareTo(rhs.AutoNoteName.toLowerCase());
			}
			catch (Exception e)
			{
			}
			return 0;
		}
	}
	
	public static class DateDesc implements Comparator<SDMArousalLevelChartDCFormList>
	{
		@Override
		public int compare(SDMArousalLevelChartDCFormList lhs, SDMArousalLevelChartDCFormList rhs)
		{
			try
			{
				// The arguments are swapped (rhs against lhs), so the order is descending. Dates
				// are compared as text, so the newest comes first only when the string format
				// sorts in time order.
				return rhs.DateOfAssessment.toLowerCase().compareTo(lhs.DateOfAssessment.toLowerCase());
			}
			catch (Exception e)
			{
			}
			return 0;
		}
	}
	
	
	
	public static class SDMArousalLevelChartGet extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/GetArousalLevelChartHistory";

		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_START_DATE = "StartDate";
		public final String FIELD_END_DATE = "EndDate";
		
		public String PatientReferenceNo;
		public String startDate;
		public String endDate;

		public SDMArousalLevelChartGet(Context mcontext)
		{
			super(mcontext);
		}

		public static class ParserGetTemplate
		{
			public ResponseStatus Status;
			public SDMGeneralRiskAssessment2DC Result;
		}
	}

	public static class SDMGeneralRiskAssessment2DC implements Serializable
	{
		public ArrayList<BehaviourDetail> BehaviourList;
		public ArrayList<ResponseDetail> ResponseList;
		public ArrayList<ArousalLevelDetail> ArousalLevelList;
		public ArrayList<SDMArousalLevelChartDCFormList> HistoryList;
		/**
		 * A single record of the same type as the HistoryList entries, held apart from that list.
		 */
		public SDMArousalLevelChartDCFormList DraftRecord;
	}

	public static class SDMArousalLevelChartDCFormList implements Serializable
	{
		public int UpdatedBy;
		public String UpdatedDate;
		public String DateOfAssessment;
		public int NextReviewBy;
		public String NextReviewDate;
		public int RecordID;
		public ArrayList<SDMArousalLevelChartDCForm> ItemList;
	}
	
	public static class SDMArousalLevelChartDCForm implements Serializable
	{
		public ArrayList<Integer> SelectedBehaviourIDs;
		public ArrayList<Integer> SelectedResponseIDs;
		public String OtherBehaviours;
		public String OtherResponses;
		public int ArousalLevelID;
	}
	
	
	

	
	public static class BehaviourDetail implements Serializable
	{
		public int BehaviourID;
		public String BehaviourName;
		/**
		 * Kept on the same object as the server data and not transient, so a selection mark is
		 * serialized along with it.
		 */
		public boolean isSelected;
	}

	public static class ResponseDetail implements Serializable
	{
		public int ResponseID;
		public String Description;
		public boolean isSelected;
	}

	public static class ArousalLevelDetail implements Serializable
	{
		public int ArousalLevelID;
		public String ArousalLevelName;
		public int Sequence;
		public boolean isSelected;
	}

	public static class AutoNoteDetail implements Serializable
	{
		public int NotesType;
		public String AutoNoteName;
	}
	
	
	@Deprecated
	public static class MappingDetail implements Serializable
	{
		public int ArousalLevelID;
		public ArrayList<Integer> AssignedBehaviourIDs;
		public ArrayList<Integer> AssignedResponseIDs;
	}
	
	
	
	
	
	public static class SDMArousalLevelChartSave extends RequestWebservice
	{
		public final String METHOD_NAME = "/ResidentService.svc/SaveArousalLevelChart";
	
		public final String FIELD_RESIDENTREFNO = "PatientReferenceNo";
		public final String FIELD_DateOfAssessment = "DateOfAssessment";
		public final String FIELD_RecordID = "RecordID";
		/**
		 * ItemList and the keys after it, up to OtherResponses, name the members of
		 * SDMArousalLevelChartDCForm, the item type held in ItemList. ArousalLevelID is also a
		 * top-level field here.
		 */
		public final String FIELD_ItemList = "ItemList";
		public final String FIELD_ArousalLevelID = "ArousalLevelID";
		public final String FIELD_SelectedBehaviourIDs = "SelectedBehaviourIDs";
		public final String FIELD_SelectedResponseIDs = "SelectedResponseIDs";
		public final String FIELD_OtherBehaviours = "OtherBehaviours"; 
		public final String FIELD_OtherResponses = "OtherResponses";
		public final String FIELD_NextReviewBy = "NextReviewBy";
		public final String FIELD_NextReviewDate = "NextReviewDate";
		public final String FIELD_SaveStatus = "SaveStatus";
		
		
		public String PatientReferenceNo;
		public String DateOfAssessment;
		/**
		 * An int, so a record that is never given an ID is 0.
		 */
		public int RecordID;
		public ArrayList<SDMArousalLevelChartDCForm> ItemList;
		public int ArousalLevelID;
		public int NextReviewBy;
		public String NextReviewDate;
		public String SaveStatus;
		
		public SDMArousalLevelChartSave(Context mcontext)
		{
			super(mcontext);
		}
	
	}
	
	
	
	
	
	
}
