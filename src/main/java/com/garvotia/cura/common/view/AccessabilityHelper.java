package com.garvotia.cura.common.view;

import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.utils.AppUtils;

/**
 * Explains icon-only buttons with their content description.
 */
public class AccessabilityHelper {

	/**
	 * A long press on the image shows its content description as a short message.
	 */
	public void initImageViewAccessabilityText(final ImageView imageView) {
		if (imageView == null) return;
		imageView.setOnLongClickListener(v -> {
			String text = CommonFunctions.convertToString(v.getContentDescription());
			if (text.length() == 0) return false;
			Toast.makeText(v.getContext(), text, Toast.LENGTH_SHORT).show();
			return true;
		});
	}

	/**
	 * A tap on the image shows its content description in a message dialog.
	 */
	public void initImageViewDetailMessage(final ImageView imageView, final FragmentManager fragmentManager) {
		if (imageView == null) return;
		imageView.setOnClickListener(v -> {
			String text = CommonFunctions.convertToString(v.getContentDescription());
			if (text.length() == 0) return;
			AppUtils.showInfoMessageDialog(fragmentManager, "", text, "", "OK");
		});
	}
}
