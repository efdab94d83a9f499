/*
 * Shows a read-only summary of a NEWS 2 result, built as one HTML string from the arguments and
 * rendered with Html.fromHtml. It calls no listener, and only OK closes it.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.view.MobiDialog;

/**
 * The answer to a saved NEWS 2 reading: the score the server gave, the monitoring frequency and
 * the escalation steps (HTML, with "<br>" between the bullets), and the reading window in minutes
 * when one is known.
 */
public class Dialog_NEWSResponse extends MobiDialog {

	public static final String TAG = "Dialog_NEWSResponse";

	public static Dialog_NEWSResponse newInstance(String callingFragmentTag, String newsScore, String monitoringFrequency,
			String response, int lastReadingDuration) {
		Dialog_NEWSResponse dialog = new Dialog_NEWSResponse();
		Bundle args = new Bundle();
		args.putString("callingFragmentTag", callingFragmentTag);
		args.putString("newsScore", newsScore);
		args.putString("monitoringFrequency", monitoringFrequency);
		args.putString("response", response);
		args.putInt("lastReadingDuration", lastReadingDuration);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		StringBuilder message = new StringBuilder();
		// The score and the monitoring frequency are bold, and each is followed by a blank line
		// before the response text.
		message.append("<b>NEWS Score: ").append(CommonFunctions.convertToString(getArguments().getString("newsScore"))).append("</b><br><br>");
		message.append("<b>").append(CommonFunctions.convertToString(getArguments().getString("monitoringFrequency"))).append("</b><br><br>");
		message.append(CommonFunctions.convertToString(getArguments().getString("response")));
		int lastReadingDuration = getArguments().getInt("lastReadingDuration");
		// A duration of 0 or less is left out; a duration of 60 adds "Based on the readings of the
		// last 60 minutes."
		if (lastReadingDuration > 0) {
			message.append("<br><br>Based on the readings of the last ").append(lastReadingDuration).append(" minutes.");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle("NEWS 2");
		// Html.fromHtml turns the b and br tags into bold text and line breaks.
		builder.setMessage(Html.fromHtml(message.toString()));
		builder.setPositiveButton("OK", null);
		// Back presses and outside touches are ignored, so the user must confirm with OK.
		setCancelable(false);
		return builder.create();
	}
}
