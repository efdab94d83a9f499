/*
 * Holds SpecialNote entries in one list; the accessors pass the same reference through, and the
 * field reads null before the setter is called.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.SpecialNote;

import java.util.ArrayList;

/**
 * Reply with a resident's special notes.
 */
public class ResponseGetSpecialNotesRecord extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<SpecialNote> listSpecialNotes;

	public ArrayList<SpecialNote> getListSpecialNotes() {
		return listSpecialNotes;
	}

	public void setListSpecialNotes(ArrayList<SpecialNote> listSpecialNotes) {
		this.listSpecialNotes = listSpecialNotes;
	}
}
