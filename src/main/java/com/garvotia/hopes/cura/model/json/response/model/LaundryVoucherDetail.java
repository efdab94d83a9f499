/*
 * Holds one item line of a laundry voucher. The voucher ID and its collected, requested and return
 * dates repeat on every line, so lines of one voucher share them. Every field has only a getter,
 * so a line keeps what the reply gave. The price fields and the press-only and wash-only values
 * are Strings too, so any sum needs parsing first.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import java.io.Serializable;

/**
 * One item line of a laundry voucher, with the voucher's dates, under the names the laundry save
 * sends. CleaningType and Qty come as text.
 */
public class LaundryVoucherDetail implements Serializable {

	private int VouncherID;
	private String CollectedDate;
	private String RequestedDate;
	private String ReturnDate;
	private int LaundryJunctionID;
	private int ItemID;
	private String ItemName;
	private String CleaningType;
	private String Qty;
	private String Remarks;
	private String DryPrice;
	private String WashPressPrice;
	private String PressOnly;
	private String WashOnly;

	public int getVouncherID() {
		return VouncherID;
	}

	public String getCollectedDate() {
		return CollectedDate;
	}

	public String getRequestedDate() {
		return RequestedDate;
	}

	public String getReturnDate() {
		return ReturnDate;
	}

	public int getLaundryJunctionID() {
		return LaundryJunctionID;
	}

	public int getItemID() {
		return ItemID;
	}

	public String getItemName() {
		return ItemName;
	}

	public String getCleaningType() {
		return CleaningType;
	}

	public String getQty() {
		return Qty;
	}

	public String getRemarks() {
		return Remarks;
	}

	public String getDryPrice() {
		return DryPrice;
	}

	public String getWashPressPrice() {
		return WashPressPrice;
	}

	public String getPressOnly() {
		return PressOnly;
	}

	public String getWashOnly() {
		return WashOnly;
	}
}
