/*
 * newInstance puts the display values and the action key into the arguments and keeps the listener
 * in a field. onCreateDialog builds a two-button dialog that cannot be cancelled, and each button
 * passes the same action key to the matching listener method.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;

/**
 * A yes/no question that answers the listener handed to newInstance, with the action key that
 * tells the caller's questions apart. The listener is held by this instance only, so a dialog
 * rebuilt by the system answers no one.
 */
public class UtilityConfirmationDialogFragment extends DialogFragment {

    public static final String TAG = "UtilityConfirmationDialogFragment";

    public interface IUtilityConfirmationDialogListener {
        void onUtilityConfirmPositiveAction(String actionKey);
        void onUtilityConfirmNegativeAction(String actionKey);
    }

    /**
     * This field is package-private, so code in the same package can also set it. When it is null,
     * both buttons just close the dialog.
     */
    IUtilityConfirmationDialogListener mListener;

    public static UtilityConfirmationDialogFragment newInstance(String title, CharSequence message, String actionKey,
            String positiveText, String negativeText, IUtilityConfirmationDialogListener listener) {
        UtilityConfirmationDialogFragment fragment = new UtilityConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        // The message is kept as a CharSequence, not a String, so styled text with spans reaches
        // the dialog unchanged.
        args.putCharSequence("message", message);
        args.putString("actionKey", actionKey);
        args.putString("positiveText", positiveText);
        args.putString("negativeText", negativeText);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        final String actionKey = getArguments().getString("actionKey");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        // An empty or missing title leaves the dialog without a title area.
        if (!CommonFunctions.isNullOrEmpty(title)) builder.setTitle(title);
        builder.setMessage(getArguments().getCharSequence("message"));
        builder.setPositiveButton(getArguments().getString("positiveText"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) mListener.onUtilityConfirmPositiveAction(actionKey);
            }
        });
        builder.setNegativeButton(getArguments().getString("negativeText"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) mListener.onUtilityConfirmNegativeAction(actionKey);
            }
        });
        // Back and outside taps are both blocked, so every close goes through one of the two
        // buttons.
        setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
}
