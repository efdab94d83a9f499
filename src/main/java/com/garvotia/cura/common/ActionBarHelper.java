package com.garvotia.cura.common;

import androidx.appcompat.app.ActionBar;

/**
 * The screen title in the action bar.
 */
public class ActionBarHelper {

	public static void displayTitle(ActionBar actionBar, String title) {
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(title);
	}
}
