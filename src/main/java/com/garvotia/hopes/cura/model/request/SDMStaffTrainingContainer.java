/*
 * Data shapes for staff training. SDMStaffTrainingDetailGet, by template code and staff ID,
 * returns topics with their subtopics. SDMStaffMyTrainingGet takes no parameters of its own and
 * returns a flat subtopic list. The save, reset and remove calls each name a staff member and a
 * trainingTemplates string, and the save also carries the completion, review, observation and
 * knowledge dates.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMStaffTrainingContainer {

	/**
	 * One subtopic with its four dates, each a string, and who reviewed and observed it;
	 * ClientIsSelected defaults to false.
	 */
	public static class DataContractStaffTrainingDetail {
		public String CompletedDate;
		public String ReviewDate;
		public String ObservationDate;
		public String KnowledgeDate;
		public String ReviewBy;
		public String ObservationBy;
		public boolean ClientIsSelected;
		public int SubTopicID;
		public String SubTopicName;
	}

	/**
	 * A topic over its subtopics; the topic and each subtopic each carry their own
	 * ClientIsSelected flag, and nothing here keeps them in step.
	 */
	public static class DataContractStaffTrainingHeader {
		public ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> SubTopicDetails;
		public int TopicID;
		public boolean ClientIsSelected;
		public String TopicName;
	}

	public static class SDMStaffMyTrainingGet extends RequestWebservice {
		public SDMStaffMyTrainingGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingDetail> Result;
		}
	}

	public static class SDMStaffTrainingDetailGet extends RequestWebservice {
		public String templateCode;
		public int staffID;

		public SDMStaffTrainingDetailGet(Context context) {
			super(context);
		}

		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<SDMStaffTrainingContainer.DataContractStaffTrainingHeader> Result;
		}
	}

	public static class SDMStaffTrainingRemove extends RequestWebservice {
		public int staffID;
		/**
		 * A single string, not a list, however many templates it names.
		 */
		public String trainingTemplates;

		public SDMStaffTrainingRemove(Context context) {
			super(context);
		}
	}

	public static class SDMStaffTrainingReset extends RequestWebservice {
		public int staffID;
		public String trainingTemplates;

		public SDMStaffTrainingReset(Context context) {
			super(context);
		}
	}

	/**
	 * Field names are lower-case forms of the detail's names, so reviewBy corresponds to ReviewBy
	 * and observationDate to ObservationDate. The staff member's user name and password travel
	 * with the dates.
	 */
	public static class SDMStaffTrainingSave extends RequestWebservice {
		public int staffID;
		public String trainingTemplates;
		public String reviewBy;
		public String observationBy;
		public String staffUserName;
		public String staffUserPassword;
		public String observationDate;
		public String completedDate;
		public String reviewDate;
		public String knowledgeDate;

		public SDMStaffTrainingSave(Context context) {
			super(context);
		}
	}
}
