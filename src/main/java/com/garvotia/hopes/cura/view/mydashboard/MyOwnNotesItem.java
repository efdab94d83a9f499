package com.garvotia.hopes.cura.view.mydashboard;

/**
 * One of the staff member's own notes: its text and when it was written.
 */
public class MyOwnNotesItem {

	private String Notes;
	private String CreatedDate;

	public String getNotes() {
		return Notes;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}
}
