/*
 * newInstance puts every display value into the arguments, and onCreateDialog rebuilds the dialog
 * from them. This lets the same dialog come back after the fragment is recreated. The action
 * string travels unchanged from newInstance to the button's callback. One flag controls both the
 * back button and taps outside the dialog.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;

/**
 * A message with one button. The button reports the action string to the hosting activity when
 * it implements InfoDialogListener; an empty action means nothing waits for the answer.
 */
public class InfoDialogFragment extends DialogFragment {

    public static final String TAG = "InfoDialogFragment";

    public interface InfoDialogListener {
        public void onOKAction(String action);
    }

    public static InfoDialogFragment newInstance(String title, String message, String action, String buttonText, boolean cancelable) {
        InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("action", action);
        args.putString("buttonText", buttonText);
        args.putBoolean("cancelable", cancelable);
        infoDialogFragment.setArguments(args);
        return infoDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        final String action = getArguments().getString("action");
        String buttonText = getArguments().getString("buttonText");
        boolean cancelable = getArguments().getBoolean("cancelable", false);
        // Empty or missing button text falls back to "OK", so there is always a button that closes
        // the dialog.
        if (CommonFunctions.isNullOrEmpty(buttonText)) buttonText = "OK";

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        // With no title set, the builder shows no title area at all.
        if (!CommonFunctions.isNullOrEmpty(title)) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The host is looked up at click time, so after recreation the current activity
                // receives the callback. A host without the interface gets nothing, but the button
                // still closes the dialog.
                if (getActivity() instanceof InfoDialogListener) {
                    ((InfoDialogListener) getActivity()).onOKAction(action);
                }
            }
        });
        // setCancelable on the fragment controls the back button. Taps outside are set separately
        // on the dialog below, and both default to false when the key is missing.
        setCancelable(cancelable);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(cancelable);
        return alertDialog;
    }
}
