package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * A page of the to-do tasks, of one resident or (with an empty reference) of all.
 * overDue, today, tomorrow, twoDays, myTasks and allStaffTask are "Y" or "N" filters.
 */
public class RequestGetTaskListRecord extends Request {

	public static final String METHOD_NAME = "GetTaskListRecord";

	public String patientReferenceNo;
	public String currentDateTime;
	public String overDue;
	public String today;
	public String tomorrow;
	public String twoDays;
	public String myTasks;
	public String allStaffTask;
	public String fromTime;
	public String toTime;
	public int currentPage;
	public String listType;

	public RequestGetTaskListRecord(Context context, String patientReferenceNo, String currentDateTime, String overDue, String today, String tomorrow, String twoDays, String myTasks, String allStaffTask, String fromTime, String toTime, int currentPage, String listType) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.currentDateTime = currentDateTime;
		this.overDue = overDue;
		this.today = today;
		this.tomorrow = tomorrow;
		this.twoDays = twoDays;
		this.myTasks = myTasks;
		this.allStaffTask = allStaffTask;
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.currentPage = currentPage;
		this.listType = listType;
	}
}
