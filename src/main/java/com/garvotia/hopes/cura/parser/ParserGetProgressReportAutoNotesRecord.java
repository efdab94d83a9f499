/*
 * Runs as SoapParser's background task: parse takes each element child of the result from
 * records(), fills a new note from it through fill() and adds it to returnList, which then reaches
 * the callback's onParse.
 */
package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.request.SDMDailyReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses the auto notes of a progress report category: each record of the result becomes a
 * DataContractDailyReportAutoNotes (AutoNoteName, NotesType).
 */
public class ParserGetProgressReportAutoNotesRecord extends SoapParser {

	public static class ParserGetProgressReportAutoNotesRecordResponse extends Response {
		private static final long serialVersionUID = 1L;

		/**
		 * Starts empty, so a null or childless result gives an empty list, never null.
		 */
		public ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes> returnList = new ArrayList<>();
	}

	public ParserGetProgressReportAutoNotesRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) throws IllegalAccessException {
		ParserGetProgressReportAutoNotesRecordResponse parsed = new ParserGetProgressReportAutoNotesRecordResponse();
		for (SoapObject record : records(response)) {
			SDMDailyReport.DataContractDailyReportAutoNotes note = new SDMDailyReport.DataContractDailyReportAutoNotes();
			// Any exception thrown here ends the parse, and the callback gets onError with a
			// ParserException instead of a partial list.
			fill(note, record);
			parsed.returnList.add(note);
		}
		return parsed;
	}
}
