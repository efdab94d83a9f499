/*
 * Holds one calendar event as read from a reply and as filled before its save. Name, description,
 * location, date, start and end times, owner, capacity and member list have setters. EventID,
 * BranchID and AddedParticipants have only getters, so they keep the values the reply gave. The
 * public fields have no accessors and are set directly.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.cura.hopes.data.RecurrenceDataContainer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A calendar event, under the names its save sends. UserID is the event's owner; ReccurData is
 * null for an event that does not repeat; DailyReport tells whether a daily report was written.
 */
public class CalendarEventItem implements Serializable {

	private int EventID;
	private String EventName;
	private String EventDescription;
	private String EventLocation;
	private String EventDateTime;
	private String StartTime;
	private String EndTime;
	private int UserID;
	private String BranchID;
	private int EventCapacity;
	/**
	 * There is no setter, so storing a new list with setArlMember leaves this count at the value
	 * last read.
	 */
	private int AddedParticipants;
	/**
	 * Has only a setter, which keeps the list passed in as given, so later changes to that list
	 * show here too.
	 */
	private ArrayList<CalendarEventMemberItem> ArlMember;

	/**
	 * An int, so an event with no detail ID holds 0.
	 */
	public int EventDetailID;
	public RecurrenceDataContainer.RecurrenceDataServerFormat ReccurData;
	public String DailyReport;

	public int getEventID() {
		return EventID;
	}

	public String getEventName() {
		return EventName;
	}

	public void setEventName(String eventName) {
		EventName = eventName;
	}

	public String getEventDescription() {
		return EventDescription;
	}

	public void setEventDescription(String eventDescription) {
		EventDescription = eventDescription;
	}

	public String getEventLocation() {
		return EventLocation;
	}

	public void setEventLocation(String eventLocation) {
		EventLocation = eventLocation;
	}

	public String getEventDateTime() {
		return EventDateTime;
	}

	public void setEventDateTime(String eventDateTime) {
		EventDateTime = eventDateTime;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public String getBranchID() {
		return BranchID;
	}

	public int getEventCapacity() {
		return EventCapacity;
	}

	public void setEventCapacity(int eventCapacity) {
		EventCapacity = eventCapacity;
	}

	public int getAddedParticipants() {
		return AddedParticipants;
	}

	public void setArlMember(ArrayList<CalendarEventMemberItem> arlMember) {
		ArlMember = arlMember;
	}
}
