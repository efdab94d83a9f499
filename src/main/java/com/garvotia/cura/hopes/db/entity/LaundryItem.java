/*
 * Carries one laundry item between screens; as a Serializable it can travel in an Intent or
 * Bundle. Prices stay as the text they arrive as, and the voucher fields keep their defaults (0 or
 * null) until the item is chosen for a voucher.
 */
package com.garvotia.cura.hopes.db.entity;

import java.io.Serializable;

/**
 * A laundry item of a provider with its prices (as text), and, once put in a voucher, the
 * cleaning type, quantity, remarks and total amount chosen for it.
 */
public class LaundryItem implements Serializable {

	private int LaundryJunctionID;
	private int ItemID;
	private String ItemName;
	/**
	 * Four prices, one for each way of cleaning (dry, wash and press, press only, wash only), all
	 * held as text, so any sum must parse them first.
	 */
	private String DryPrice;
	private String WashPressPrice;
	private String PressOnly;
	private String WashOnly;
	/**
	 * CleaningType and Qty are ints, so an item not yet chosen reads 0 for both.
	 */
	private int CleaningType;
	private int Qty;
	private String Remarks;
	private String TotalAmount;

	public void setLaundryJunctionID(int laundryJunctionID) {
		LaundryJunctionID = laundryJunctionID;
	}

	public void setItemID(int itemID) {
		ItemID = itemID;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}

	public String getDryPrice() {
		return DryPrice;
	}

	public void setDryPrice(String dryPrice) {
		DryPrice = dryPrice;
	}

	public String getWashPressPrice() {
		return WashPressPrice;
	}

	public void setWashPressPrice(String washPressPrice) {
		WashPressPrice = washPressPrice;
	}

	public String getPressOnly() {
		return PressOnly;
	}

	public void setPressOnly(String pressOnly) {
		PressOnly = pressOnly;
	}

	public String getWashOnly() {
		return WashOnly;
	}

	public void setWashOnly(String washOnly) {
		WashOnly = washOnly;
	}

	public void setCleaningType(int cleaningType) {
		CleaningType = cleaningType;
	}

	public int getQty() {
		return Qty;
	}

	public void setQty(int qty) {
		Qty = qty;
	}

	public void setRemarks(String remarks) {
		Remarks = remarks;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}
}
