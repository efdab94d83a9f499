/*
 * Holds one task in public fields, set through the full constructor or through the shorter one
 * that fixes isTransferedPatient to false. The getters add little: getPriority turns null into "",
 * getNotes and getDescription return the name and the detail, and getDueCalendar parses dueDate
 * with the server date-time format.
 */
package com.garvotia.hopes.cura.view.todolist;

import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One task of a to-do list, built from a task-list row. Serializable, so it travels in dialog
 * arguments.
 */
public class ToDoListItem implements Serializable {

	/**
	 * Fixed, so items serialized into dialog arguments can still be read after compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;

	public String taskName;
	public String taskDetail;
	public String assignedBy;
	public String taskAssignedBy;
	public String dueDate;
	public String priority;
	public String taskTypeCode;
	public String taskID;
	public String taskAssignID;
	public String assignedTo;
	public boolean isOverDue;
	public boolean isFilteredForResident;
	public String residentRefNo;
	public String IsGroupTask;
	public String currentDateTime;
	public int position;
	public boolean isTransferedPatient;
	public boolean isManualTask;
	public int CarePlanID;

	/**
	 * Leaves every field at its default: null strings, false flags and zero numbers.
	 */
	public ToDoListItem() {
	}

	public ToDoListItem(String taskName, String taskDetail, String assignedBy, String taskAssignedBy, String dueDate,
			String priority, String taskTypeCode, String taskID, String taskAssignID, String assignedTo,
			boolean isOverDue, boolean isFilteredForResident, String residentRefNo, String isGroupTask,
			String currentDateTime, int position, boolean isTransferedPatient, boolean isManualTask, int carePlanID) {
		this.taskName = taskName;
		this.taskDetail = taskDetail;
		this.assignedBy = assignedBy;
		this.taskAssignedBy = taskAssignedBy;
		this.dueDate = dueDate;
		this.priority = priority;
		this.taskTypeCode = taskTypeCode;
		this.taskID = taskID;
		this.taskAssignID = taskAssignID;
		this.assignedTo = assignedTo;
		this.isOverDue = isOverDue;
		this.isFilteredForResident = isFilteredForResident;
		this.residentRefNo = residentRefNo;
		// The argument isGroupTask goes to the field IsGroupTask, just as carePlanID goes to
		// CarePlanID below.
		this.IsGroupTask = isGroupTask;
		this.currentDateTime = currentDateTime;
		this.position = position;
		this.isTransferedPatient = isTransferedPatient;
		this.isManualTask = isManualTask;
		this.CarePlanID = carePlanID;
	}

	/** A page loaded after the first: the task's patient is not a transferred one. */
	public ToDoListItem(String taskName, String taskDetail, String assignedBy, String taskAssignedBy, String dueDate,
			String priority, String taskTypeCode, String taskID, String taskAssignID, String assignedTo,
			boolean isOverDue, boolean isFilteredForResident, String residentRefNo, String isGroupTask,
			String currentDateTime, int position, boolean isManualTask, int carePlanID) {
		// Forwards every argument in order, with false for isTransferedPatient placed before
		// isManualTask.
		this(taskName, taskDetail, assignedBy, taskAssignedBy, dueDate, priority, taskTypeCode, taskID, taskAssignID,
				assignedTo, isOverDue, isFilteredForResident, residentRefNo, isGroupTask, currentDateTime, position,
				false, isManualTask, carePlanID);
	}

	public String getTaskTypeCode() {
		return taskTypeCode;
	}

	public String getPriority() {
		// Null becomes "", so callers can compare or display the priority without a null check.
		return priority == null ? "" : priority;
	}

	public boolean isOverDue() {
		return isOverDue;
	}

	public String getNotes() {
		// The notes are the task name, not its detail; getDescription returns the detail.
		return taskName;
	}

	public String getDescription() {
		return taskDetail;
	}

	/** The due date read in the server's date-time format; null when it has none. */
	public Calendar getDueCalendar() {
		// Null and empty dates both give null, and anything else goes to the parser.
		if (dueDate == null || dueDate.length() == 0) {
			return null;
		}
		return CommonUtils.getCalendarForDateStringUsingFormat(dueDate, AppUtils.SERVERDATETIMEFORMAT);
	}
}
