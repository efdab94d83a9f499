/*
 * Keeps the User entries as one list, set and returned as the same reference, and null before the
 * setter runs.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.User;

import java.util.ArrayList;

/**
 * Reply with the users of the home.
 */
public class ResponseGetUserListRecord extends Response {

	private static final long serialVersionUID = 1L;

	private ArrayList<User> listUsers;

	public ArrayList<User> getListUsers() {
		return listUsers;
	}

	public void setListUsers(ArrayList<User> listUsers) {
		this.listUsers = listUsers;
	}
}
