/*
 * Builds a two-button AlertDialog from the arguments set in newInstance. Each button calls the
 * host activity's ConfirmationDialogListener with the same action string, so one host can handle
 * many questions by that string.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;

/**
 * A yes/no question. The answer goes to the hosting activity, which must implement
 * ConfirmationDialogListener, with the action string given when the dialog was made.
 */
public class ConfirmationDialogFragment extends DialogFragment {

    public static final String TAG = "ConfirmationDialogFragment";

    public interface ConfirmationDialogListener {
        public void onPositiveAction(String action);
        public void onNegativeAction(String action);
    }

    /**
     * Values go into the arguments Bundle, which the fragment keeps when it is recreated, and
     * onCreateDialog reads them back from there.
     */
    public static ConfirmationDialogFragment newInstance(String title, String message, String action, String positiveText, String negativeText) {
        ConfirmationDialogFragment confirmationDialogFragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("action", action);
        args.putString("positiveText", positiveText);
        args.putString("negativeText", negativeText);
        confirmationDialogFragment.setArguments(args);
        return confirmationDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        // The action is only passed through, so the host can tell which question the answer
        // belongs to.
        final String action = getArguments().getString("action");

        // The host activity must implement the listener, or this cast throws when the dialog is
        // created.
        final ConfirmationDialogListener mListener = (ConfirmationDialogListener) getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        if (!CommonFunctions.isNullOrEmpty(title)) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getArguments().getString("positiveText"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onPositiveAction(action);
            }
        });
        builder.setNegativeButton(getArguments().getString("negativeText"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mListener.onNegativeAction(action);
            }
        });
        // Back and outside taps cannot close the dialog, so the user must press a button and the
        // host always gets one of the two callbacks.
        setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
}
