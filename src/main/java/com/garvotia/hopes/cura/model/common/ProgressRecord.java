package com.garvotia.hopes.cura.model.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One element of the progress record form: its type, text, value and how its choices are picked
 * (selectType), with its choices (listChild) and the elements nested in it (listInnerRecord).
 */
public class ProgressRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sequenceNo;
	private String elementType;
	private String text;
	private String value;
	private String selectType;
	private ArrayList<ChildProgressReport> listChild = new ArrayList<>();
	private ArrayList<ProgressRecord> listInnerRecord;

	public String getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(String sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public ArrayList<ChildProgressReport> getListChild() {
		return listChild;
	}

	/**
	 * Adds one choice: each call appends to the element's choices.
	 */
	public void setListChild(ChildProgressReport child) {
		listChild.add(child);
	}

	public ArrayList<ProgressRecord> getListInnerRecord() {
		return listInnerRecord;
	}

	public void setListInnerRecord(ArrayList<ProgressRecord> listInnerRecord) {
		this.listInnerRecord = listInnerRecord;
	}
}
