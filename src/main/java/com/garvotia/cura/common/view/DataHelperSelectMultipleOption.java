package com.garvotia.cura.common.view;

/**
 * Data of a multiple-choice pick.
 */
public class DataHelperSelectMultipleOption {

	/**
	 * One choice: the record it stands for, its label and whether it is ticked.
	 */
	public static class Option {
		public int RecordID;
		public String RecordName;
		public boolean isSelected;
	}
}
