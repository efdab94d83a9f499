/*
 * Keeps one KeyValueObject list; both accessors pass the reference straight through, so a caller
 * that keeps adding to its list after setting it also changes this reply.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

/**
 * Reply made of plain records (consumables, services, progress reports, ...).
 */
public class ResponseGetCommonRecord extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<KeyValueObject> listCommon;

	public ArrayList<KeyValueObject> getListCommon() {
		return listCommon;
	}

	public void setListCommon(ArrayList<KeyValueObject> listCommon) {
		this.listCommon = listCommon;
	}
}
