package com.garvotia.hopes.cura.model.common;

import java.io.Serializable;

/**
 * A user of the home with its details as fields (see ConvertUserToUserModel).
 */
public class UserModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public int UserID;
	public String Username;
	public String UserDisplayName;
	public String UserPhotoURL;
	public String IsInNextShift;
	public String IsInGroup;
	/**
	 * Kept on the tablet only: whether the user is ticked in a picker.
	 */
	public boolean clientSelectedStatus;
}
