package com.garvotia.cura.common;

import android.widget.Spinner;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A spinner row with a picture (SpinnerTextImageAdapter): text is shown beside the image at
 * imageURL, value is what the screens save.
 */
public class SpinnerTextValueImageData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String text;
	public String value;
	public String imageURL;
	/** The image at imageURL is stored encrypted and is decrypted before it is shown. */
	public boolean isImageInEncryptedForm;

	/**
	 * Reads the row at the spinner's selected position from the list it was bound with; "" when
	 * the position is outside the list.
	 */
	public static String getSelectedValue(Spinner spinner, ArrayList<SpinnerTextValueImageData> list) {
		if (spinner == null || list == null) {
			return "";
		}
		int position = spinner.getSelectedItemPosition();
		if (position < 0 || position >= list.size()) {
			return "";
		}
		return CommonFunctions.convertToString(list.get(position).value);
	}
}
