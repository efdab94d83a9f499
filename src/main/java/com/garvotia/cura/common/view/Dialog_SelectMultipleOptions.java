package com.garvotia.cura.common.view;

import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/**
 * Holds the answer interface of a multiple-choice pick: the caller's request code and the options
 * with their ticks.
 */
public class Dialog_SelectMultipleOptions extends MobiDialog {

	public interface IDialog_SelectMultipleOptions {
		void SelectMultipleOptionsSelectedItems(int requestCode, ArrayList<DataHelperSelectMultipleOption.Option> selectedItems);
	}
}
