/*
 * Reads a SOAP progress-record response on a background thread into ProgressRecord trees and a
 * flat map of selections, then reports to a WebServiceInterface callback on the main thread.
 * doInBackground descends three levels into the response and passes each nested SoapObject to
 * parserItems. parserItems reads a record's attributes, takes a missing sequence number or select
 * type from its parent, and recurses into nested records. It writes into the mapSelections field,
 * which doInBackground resets before each top-level call and hands to the response afterwards. Any
 * exception becomes a generic ParserException reported through onError.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetProgressRecord extends AsyncTask<Void, Void, Void> {
	private static final String EMPTY_STRING_PROPERTY = "anyType{}";

	private static final String TAG = "ParserGetProgressRecord_TAG";
	ResponseGetProgressRecord responseGetProgressRecord = null;
	/**
	 * Null on success; when set, onPostExecute calls onError instead of onParse.
	 */
	ParserException parserException;

	public static final String FIELD_OBSERVED_DATE = "observedDate";
	public static final String FIELD_LOG_COUNT = "logcount";
	public static final String SELECT_TYPE_ONE = "One";
	public static final String SELECT_TYPE_YES_NO = "YesNo";
	public static final String VALUE_YES = "yes";
	public static final String VALUE_NO = "no";

	/**
	 * Shared by every level of parserItems recursion; maps a record's value attribute to the
	 * chosen option, plus observedDate and logcount entries.
	 */
	HashMap<String, String> mapSelections;

	private SoapObject response;
	private WebServiceInterface callback;
	private int token;

	public ParserGetProgressRecord(SoapObject response, int token, WebServiceInterface callback) {
		this.response = response;
		this.callback = callback;
		this.token = token;

	}

	@Override
	protected Void doInBackground(Void... params) {
		responseGetProgressRecord = new ResponseGetProgressRecord();
		try {
			if (response != null) {

				for (int i = 0; i < response.getPropertyCount(); i++) {

					SoapObject piRecord = (SoapObject) response.getProperty(i);
					if (piRecord != null) {
						Logger.showFilteredLog(TAG, "i::" + i);

						for (int x = 0; x < piRecord.getPropertyCount(); x++) {
							SoapObject piRecordRoot = null;
							// Every property at this level must be a SoapObject, otherwise the
							// cast throws and the whole parse is reported as an error.
							piRecordRoot = (SoapObject) piRecord.getProperty(x);

							for (int y = 0; y < piRecordRoot.getPropertyCount(); y++) {
								if (piRecordRoot.getProperty(y) instanceof SoapObject) {
									Logger.showFilteredLog(TAG, "y::" + y);

									// Replaced for each top-level record and passed to
									// setMapSelection once it is parsed; the ProgressRecord
									// returned by parserItems is not kept here.
									mapSelections = new HashMap<String, String>();

									parserItems(piRecordRoot, y, null);
									responseGetProgressRecord.setMapSelection(mapSelections);
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE,
					ParserException.ERROR_MESSAGE_PARSER_ISSUE);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (parserException != null) {
			callback.onError(token, parserException);
		} else {
			callback.onParse(token, responseGetProgressRecord);
		}
	}

	/**
	 * Property name marking an option of the enclosing record rather than a nested record.
	 */
	private static final String CHILD = "child";

	// Parses one record element, recursing into nested records and collecting selections
	private ProgressRecord parserItems(SoapObject soaRecords, int y, ProgressRecord parentRecord) {
		// Property y of soaRecords must be a SoapObject; parentRecord is null only in top-level
		// calls and otherwise supplies inherited values.
		PropertyInfo pi = new PropertyInfo();
		soaRecords.getPropertyInfo(y, pi);
		ProgressRecord progressRecork = new ProgressRecord();
		if (pi.getValue() != null) {
			String strValue = pi.getValue().toString();
			if (EMPTY_STRING_PROPERTY.equals(strValue)) {
				strValue = "";
			}

			SoapObject piRecordRoot = (SoapObject) soaRecords.getProperty(y);
			if (piRecordRoot.getAttributeCount() > 0) {
				progressRecork.setElementType(piRecordRoot.getAttributeSafelyAsString("elemtype"));
				progressRecork.setText(piRecordRoot.getAttributeSafelyAsString("text"));
				progressRecork.setSequenceNo(piRecordRoot.getAttributeSafelyAsString("sequenceNumber"));
				// A blank or missing sequenceNumber takes the parent's, e.g. a parent with 3 gives
				// such a child 3; at top level the blank value set above stays.
				if (piRecordRoot.getAttributeSafelyAsString("sequenceNumber") == null
						|| piRecordRoot.getAttributeSafelyAsString("sequenceNumber").trim()
								.equalsIgnoreCase("")) {

					if (parentRecord != null) {
						progressRecork.setSequenceNo(parentRecord.getSequenceNo());
					}

				} else {
					progressRecork.setSequenceNo(
							piRecordRoot.getAttributeSafelyAsString("sequenceNumber"));

				}
				progressRecork.setValue(piRecordRoot.getAttributeSafelyAsString("value"));

				// Select type is inherited the same way, so options under nested records follow
				// the nearest ancestor that set one.
				if (piRecordRoot.getAttributeSafelyAsString("selecttype") == null
						|| piRecordRoot.getAttributeSafelyAsString("selecttype").trim()
								.equalsIgnoreCase("")) {
					if (parentRecord != null) {
						progressRecork.setSelectType(parentRecord.getSelectType());
					}

				} else {
					progressRecork.setSelectType(piRecordRoot.getAttributeSafelyAsString("selecttype"));

				}
			} else {
				// An element without attributes is expected to hold observedDate at index 0 and
				// logcount at index 1; each is stored only if its name matches, ignoring case.
				PropertyInfo piObservedDate = new PropertyInfo();
				piRecordRoot.getPropertyInfo(0, piObservedDate);

				if (piObservedDate.name.equalsIgnoreCase(FIELD_OBSERVED_DATE)) {
					mapSelections.put(FIELD_OBSERVED_DATE, piObservedDate.getValue().toString());
					Logger.showFilteredLog(TAG, "piRecordRoot.getValue().toString()::" + piObservedDate.getValue().toString());
				}

				PropertyInfo piLogCount = new PropertyInfo();
				piRecordRoot.getPropertyInfo(1, piLogCount);

				if (piLogCount.name.equalsIgnoreCase(FIELD_LOG_COUNT)) {
					mapSelections.put(FIELD_LOG_COUNT, piLogCount.getValue().toString());
					Logger.showFilteredLog(TAG, "piRecordRoot.getValue().toString()::" + piLogCount.getValue().toString());
				}

			}
			if (piRecordRoot != null) {

				for (int x = 0; x < piRecordRoot.getPropertyCount(); x++) {
					PropertyInfo piRecords = new PropertyInfo();
					piRecordRoot.getPropertyInfo(x, piRecords);

					// An option's text is its first inner value and its value comes from its value
					// attribute.
					if (piRecords.name.equals(CHILD)) {
						SoapObject piRecordChild = (SoapObject) piRecordRoot.getProperty(x);
						PropertyInfo piRecordChildValue = new PropertyInfo();

						piRecordChild.getPropertyInfo(0, piRecordChildValue);

						ChildProgressReport childProgressRecord = new ChildProgressReport();
						childProgressRecord.setText(piRecordChildValue.getValue().toString());

						childProgressRecord
								.setValue(piRecordChild.getAttributeSafelyAsString("value"));
						progressRecork.setListChild(childProgressRecord);
						// Example: a record with value Q1 and select type One whose option has
						// value 2 and text Good stores Q1→2; with YesNo it stores Q1→Good; other
						// select types store nothing.
						if (progressRecork.getSelectType().equalsIgnoreCase(SELECT_TYPE_ONE)) {
							mapSelections.put(progressRecork.getValue(), childProgressRecord.getValue());
						} else if (progressRecork.getSelectType().equalsIgnoreCase(SELECT_TYPE_YES_NO)) {
							mapSelections.put(progressRecork.getValue(), piRecordChildValue.getValue().toString());
						}

					} else {
						// Each non-child property starts a pass over all SoapObject properties of
						// this element, recursing with this record as parent, and the list is
						// rebuilt and set again on each pass.
						if (piRecordRoot instanceof SoapObject) {
							ArrayList<ProgressRecord> listProgressRecord = new ArrayList<ProgressRecord>();
							for (int j = 0; j < piRecordRoot.getPropertyCount(); j++) {
								if (piRecordRoot.getProperty(j) instanceof SoapObject) {
									listProgressRecord.add(parserItems(piRecordRoot, j, progressRecork));

								}
							}
							progressRecork.setListInnerRecord(listProgressRecord);
						}
					}

				}
			}

		}

		return progressRecork;
	}
}
