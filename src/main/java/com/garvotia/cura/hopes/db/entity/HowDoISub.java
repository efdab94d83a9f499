package com.garvotia.cura.hopes.db.entity;

/**
 * A row of HowDoISubSQLiteHelper: a sub index entry of the "How do I" guide under the main entry
 * HowDoIMainID, with its detail text and who updated it when.
 */
public class HowDoISub {

	private int HowDoISubID;
	private int HowDoIMainID;
	private String HowDoISubText;
	private String Detail;
	private String UpdatedBy;
	private String UpdatedDate;

	public void setHowDoISubID(int howDoISubID) {
		HowDoISubID = howDoISubID;
	}

	public void setHowDoIMainID(int howDoIMainID) {
		HowDoIMainID = howDoIMainID;
	}

	public String getHowDoISubText() {
		return HowDoISubText;
	}

	public void setHowDoISubText(String howDoISubText) {
		HowDoISubText = howDoISubText;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public String getUpdatedBy() {
		return UpdatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		UpdatedBy = updatedBy;
	}

	public String getUpdatedDate() {
		return UpdatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		UpdatedDate = updatedDate;
	}
}
