package com.garvotia.hopes.cura.parser;

import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Parses the progress record form: each element of the result is a top-level record, read from
 * its attributes elemtype, text, sequenceNumber, value and selecttype (an empty sequenceNumber or
 * selecttype is taken from the parent record, as ParserGetProgressRecord does). Inside a record, a
 * "child" element is one of its options (its first element the option's text, its value attribute
 * the option's value) and any other element is an inner record.
 */
public class ParserGetProgressRecordMasterRecord extends SoapParser {

	private static final String CHILD = "child";

	public ParserGetProgressRecordMasterRecord(SoapObject response, int token, WebServiceInterface callback) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ResponseGetProgressRecordMasterRecord parsed = new ResponseGetProgressRecordMasterRecord();
		parsed.setProgressRecord(readRecords(response, null));
		return parsed;
	}

	private ArrayList<ProgressRecord> readRecords(SoapObject parentElement, ProgressRecord parent) {
		ArrayList<ProgressRecord> list = new ArrayList<>();
		for (SoapObject element : records(parentElement)) {
			list.add(readRecord(element, parent));
		}
		return list;
	}

	private ProgressRecord readRecord(SoapObject element, ProgressRecord parent) {
		ProgressRecord record = new ProgressRecord();
		record.setElementType(element.getAttributeSafelyAsString("elemtype"));
		record.setText(element.getAttributeSafelyAsString("text"));
		record.setValue(element.getAttributeSafelyAsString("value"));
		String sequenceNo = element.getAttributeSafelyAsString("sequenceNumber");
		record.setSequenceNo(sequenceNo.trim().isEmpty() && parent != null ? parent.getSequenceNo() : sequenceNo);
		String selectType = element.getAttributeSafelyAsString("selecttype");
		record.setSelectType(selectType.trim().isEmpty() && parent != null ? parent.getSelectType() : selectType);

		ArrayList<ProgressRecord> inner = new ArrayList<>();
		for (int i = 0; i < element.getPropertyCount(); i++) {
			PropertyInfo pi = new PropertyInfo();
			element.getPropertyInfo(i, pi);
			if (!(pi.getValue() instanceof SoapObject)) {
				continue;
			}
			SoapObject item = (SoapObject) pi.getValue();
			if (CHILD.equals(pi.name)) {
				ChildProgressReport child = new ChildProgressReport();
				child.setText(item.getPropertyCount() > 0 ? text(item.getProperty(0)) : "");
				child.setValue(item.getAttributeSafelyAsString("value"));
				record.setListChild(child);
			} else {
				inner.add(readRecord(item, record));
			}
		}
		record.setListInnerRecord(inner);
		return record;
	}
}
