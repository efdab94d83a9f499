package com.garvotia.hopes.cura.parser;

import android.content.Context;

import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetTaskListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses a resident's to-do tasks: each record of the result becomes a Task whose map holds the
 * record's elements by name (TaskID, TaskAssignID, TaskName, TaskStatus, TaskDueDate, ...).
 */
public class ParserGetTaskListRecord extends SoapParser {

	public ParserGetTaskListRecord(SoapObject response, int token, WebServiceInterface callback, Context context) {
		super(response, token, callback);
	}

	@Override
	Response parse(SoapObject response) {
		ArrayList<Task> list = new ArrayList<>();
		for (SoapObject record : records(response)) {
			Task item = new Task();
			item.setMapTask(toMap(record));
			list.add(item);
		}
		ResponseGetTaskListRecord parsed = new ResponseGetTaskListRecord();
		parsed.setListTask(list);
		return parsed;
	}
}
