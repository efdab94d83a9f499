package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMTubeFeeding {

	public static class HistoryList {
	}

	public static class Options {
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
