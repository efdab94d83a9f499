package com.garvotia.hopes.cura.view.help;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.garvotia.cura.common.AnimationUtils;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.about.AboutAppActivity;

/**
 * Help (options menu): the app's quick tips, the "How Do I" guides and the about screen.
 */
public class DialogHelp extends MobiDialog {

	public static final String TAG = "DialogHelp";

	/**
	 * The order matters: onClick maps index 0 to quick tips, index 1 to How Do I, and any other
	 * index to About.
	 */
	private static final String[] ITEMS = {"Quick Tips", "How Do I", "About"};

	public static DialogHelp newInstance() {
		return new DialogHelp();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getLifecycleActivity())
				.setTitle("Help")
				.setItems(ITEMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							AnimationUtils.displayQuickTipsDialog(getLifecycleActivity().getSupportFragmentManager(), 0);
						} else if (which == 1) {
							if (getLifecycleActivity() instanceof MobiFragmentActivity)
								((MobiFragmentActivity) getLifecycleActivity()).handleSelectedCommonAction("How Do I");
						} else {
							startActivity(new Intent(getLifecycleActivity(), AboutAppActivity.class));
						}
					}
				})
				.setNegativeButton("Close", null)
				.create();
	}
}
