/*
 * Joins the bold message, two line breaks and the details into one HTML string, which
 * Html.fromHtml renders as the dialog's message. The title is infoKey, and the OK button only
 * closes the dialog.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;

/**
 * NEWS 2 guidance: the title, the monitoring frequency as the message, and the escalation steps
 * under it. The steps are HTML, with "<br>" between the bullets.
 */
public class NEWSInfoDialogFragment extends DialogFragment {

    public static final String TAG = "NEWSInfoDialogFragment";

    public static NEWSInfoDialogFragment newInstance(String infoKey, String message, String messageDetails) {
        NEWSInfoDialogFragment fragment = new NEWSInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString("infoKey", infoKey);
        args.putString("message", message);
        args.putString("messageDetails", messageDetails);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both parts are inserted as HTML without escaping, so "<" or "&" inside them is read as
        // markup. For example, a message of "Low" with details "Monitor<br>Inform" becomes
        // "<b>Low</b><br><br>Monitor<br>Inform".
        String message = "<b>" + CommonFunctions.convertToString(getArguments().getString("message")) + "</b><br><br>"
                + CommonFunctions.convertToString(getArguments().getString("messageDetails"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getArguments().getString("infoKey"));
        builder.setMessage(Html.fromHtml(message));
        // Because the listener is null, OK only dismisses the dialog. The dialog stays cancelable,
        // so the back button also closes it.
        builder.setPositiveButton("OK", null);
        return builder.create();
    }
}
