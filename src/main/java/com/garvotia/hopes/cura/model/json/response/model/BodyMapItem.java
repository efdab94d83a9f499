/*
 * Holds one body map record as read from a reply and sent back by the body map save. The ID,
 * position, side and media paths have only getters, so they keep what the reply gave. Description,
 * nursing care, pain score, injury indicator, user name and updated date have setters, so a screen
 * can change them before the record is saved.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * A body map record of one body position, under the names the body map save sends. IsFront tells
 * the side of the body; the Has flags tell which media the record has.
 */
public class BodyMapItem implements Serializable {

	private int PatientBodyMapID;
	private String Position;
	private String IsFront;
	private String Description;
	private String NursingCare;
	/**
	 * Both IDs are ints, so a record that comes without a value holds 0, never null.
	 */
	private int PainScoreID;
	private int InjuryIndicatorID;
	private String UserName;
	private String UpdatedDate;
	private String BodyMapVoice1Path;
	private String BodyMapVideo1Path;

	/**
	 * The four public flags have no accessors; code reads and writes them directly.
	 */
	public boolean hasImage1;
	public boolean hasImage2;
	public boolean hasAudio1;
	public boolean hasVideo1;

	public int getPatientBodyMapID() {
		return PatientBodyMapID;
	}

	public String getPosition() {
		return Position;
	}

	public String getIsFront() {
		return IsFront;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getNursingCare() {
		return NursingCare;
	}

	public void setNursingCare(String nursingCare) {
		NursingCare = nursingCare;
	}

	public int getPainScoreID() {
		return PainScoreID;
	}

	public void setPainScoreID(int painScoreID) {
		PainScoreID = painScoreID;
	}

	public int getInjuryIndicatorID() {
		return InjuryIndicatorID;
	}

	public void setInjuryIndicatorID(int injuryIndicatorID) {
		InjuryIndicatorID = injuryIndicatorID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setUpdatedDate(String updatedDate) {
		UpdatedDate = updatedDate;
	}

	public String getBodyMapVoice1Path() {
		return BodyMapVoice1Path;
	}

	public String getBodyMapVideo1Path() {
		return BodyMapVideo1Path;
	}
}
