package com.garvotia.cura.common;

import android.view.View;

import com.garvotia.hopes.cura.R;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Save and delete buttons that show only for users with the right. A screen marks the button
 * when PermissionHelper grants the right (a save button carries the tag
 * R.string.tag_permissionflag_savebutton = 1, which some screens set themselves), then calls
 * display..., which shows a marked button and hides one that was never marked.
 */
public class PermissionButtonHelper {

	private static final Set<View> deletePermittedButtons = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	public static void setHasSavePermissionFlag(View button) {
		button.setTag(R.string.tag_permissionflag_savebutton, 1);
	}

	public static void setHasDeletePermissionFlag(View button) {
		deletePermittedButtons.add(button);
	}

	public static void displaySaveButton(View button) {
		boolean permitted = Integer.valueOf(1).equals(button.getTag(R.string.tag_permissionflag_savebutton));
		button.setVisibility(permitted ? View.VISIBLE : View.GONE);
	}

	public static void displayDeleteButton(View button) {
		button.setVisibility(deletePermittedButtons.contains(button) ? View.VISIBLE : View.GONE);
	}
}
