package com.garvotia.cura.common;

import android.widget.Spinner;

import com.garvotia.cura.common.view.CSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of a spinner bound through SpinnerSimpleTextAdapter: text is shown, value is what the
 * screens save, code is an optional second key and sortValue the key the SortHelper comparators
 * use.
 */
public class SpinnerTextValueData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String text;
	public String value;
	public String code;
	public String sortValue;
	public String itemBackGroundColorInHex;
	public HashMap<String, String> dicAdditionalData;
	/** A further text that a row carries for its screen (a status or remarks). */
	public String OtherValueHolder;

	public SpinnerTextValueData() {
	}

	public SpinnerTextValueData(String text, String value) {
		this.text = text;
		this.value = value;
	}

	/**
	 * The selected row, or null when the spinner has no adapter or no selection.
	 */
	public static SpinnerTextValueData getSelectedItem(Spinner spinner) {
		try {
			return (SpinnerTextValueData) spinner.getSelectedItem();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * "" when nothing is selected.
	 */
	public static String getSelectedValue(Spinner spinner) {
		SpinnerTextValueData item = getSelectedItem(spinner);
		return item == null ? "" : CommonFunctions.convertToString(item.value);
	}

	/**
	 * Reads the row at the spinner's selected position from the list it was bound with; "" when
	 * the position is outside the list or the row is a "Select" placeholder (value "0"), as the
	 * forms that test for an unselected list expect.
	 */
	public static String getSelectedValue(Spinner spinner, ArrayList<SpinnerTextValueData> list) {
		SpinnerTextValueData item = getItemAtSelectedPosition(spinner, list);
		return item == null || "0".equals(item.value) ? "" : CommonFunctions.convertToString(item.value);
	}

	/**
	 * The value only once the user has chosen a row (the spinner is activated); "" before that,
	 * while the spinner still shows its prompt.
	 */
	public static String getSelectedValueIfSelected(CSpinner spinner) {
		if (spinner == null || !spinner.isActivated) {
			return "";
		}
		return getSelectedValue(spinner);
	}

	public static String getSelectedText(Spinner spinner) {
		SpinnerTextValueData item = getSelectedItem(spinner);
		return item == null ? "" : CommonFunctions.convertToString(item.text);
	}

	public static String getSelectedText(Spinner spinner, ArrayList<SpinnerTextValueData> list) {
		SpinnerTextValueData item = getItemAtSelectedPosition(spinner, list);
		return item == null ? "" : CommonFunctions.convertToString(item.text);
	}

	public static String getSelectedCode(Spinner spinner) {
		SpinnerTextValueData item = getSelectedItem(spinner);
		return item == null ? "" : CommonFunctions.convertToString(item.code);
	}

	private static SpinnerTextValueData getItemAtSelectedPosition(Spinner spinner, ArrayList<SpinnerTextValueData> list) {
		if (spinner == null || list == null) {
			return null;
		}
		int position = spinner.getSelectedItemPosition();
		if (position < 0 || position >= list.size()) {
			return null;
		}
		return list.get(position);
	}
}
