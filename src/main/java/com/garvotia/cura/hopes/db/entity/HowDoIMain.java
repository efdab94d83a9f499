package com.garvotia.cura.hopes.db.entity;

/**
 * A row of HowDoIMainSQLiteHelper: a main index entry of the "How do I" guide.
 */
public class HowDoIMain {

	private int HowDoIMainID;
	private String HowDoIMainText;

	public int getHowDoIMainID() {
		return HowDoIMainID;
	}

	public void setHowDoIMainID(int howDoIMainID) {
		HowDoIMainID = howDoIMainID;
	}

	public String getHowDoIMainText() {
		return HowDoIMainText;
	}

	public void setHowDoIMainText(String howDoIMainText) {
		HowDoIMainText = howDoIMainText;
	}
}
