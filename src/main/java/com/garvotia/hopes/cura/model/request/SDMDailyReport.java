/*
 * Holds the daily report's auto note data shape: each auto note has a name and an integer notes
 * type.
 */
package com.garvotia.hopes.cura.model.request;

public class SDMDailyReport {

	public static class DataContractDailyReportAutoNotes {
		public String AutoNoteName;
		public int NotesType;
	}
}
