/*
 * Data shapes for a resident's tube feeding history. TubeFeedingHistoryGet, keyed by
 * residentRefNo, returns the feed and aspiration options together with the recorded feeds, so each
 * history row can be shown against its options.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMTubeFeeding {

	/**
	 * One feed as SaveFluidBalanceRecord kept it (an intake with its feed keys): the feed option
	 * under ApplicationMethodID and the aspiration option under SampleTaken.
	 */
	public static class HistoryList {
		public String ReportDateTime;
		/**
		 * An int like Options.MasterLookupID, so it compares with a feed option directly.
		 */
		public int ApplicationMethodID;
		/**
		 * A string, while Options.MasterLookupID is an int, so matching an aspiration option needs
		 * a conversion first.
		 */
		public String SampleTaken;
		public double RateOfFeed;
		public String StartTime;
		public String EndTime;
		public String TimeRotated;
		/**
		 * Held as a string, unlike RateOfFeed, which is a double.
		 */
		public String IntakeOutputAmount;
		public String Remarks;
		/**
		 * Two witnesses, each with a user ID and a date and time; an ID is 0 when unset.
		 */
		public int WitnessUserID1;
		public String Witness1DateTime;
		public int WitnessUserID2;
		public String Witness2DateTime;
	}

	/** A feed or aspiration option. */
	public static class Options {
		public int MasterLookupID;
		public String MasterLookupName;
	}

	public static class TubeFeedingHistoryGet extends RequestWebservice {
		public String residentRefNo;

		public TubeFeedingHistoryGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public SDMTubeFeeding.TubeFeedingHistoryGetDC Result;
		}
	}

	public static class TubeFeedingHistoryGetDC {
		public ArrayList<SDMTubeFeeding.Options> FeedOptions;
		public ArrayList<SDMTubeFeeding.Options> AspirationOptions;
		public ArrayList<SDMTubeFeeding.HistoryList> History;
	}
}
