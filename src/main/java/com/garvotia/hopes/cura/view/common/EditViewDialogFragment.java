/*
 * Builds an AlertDialog around one EditText, then after showing it replaces the positive button's
 * click handling so the input can be checked before the dialog closes. Valid input is dismissed
 * and sent to the host activity's EditViewDialogListener. Short input calls onShowMessage and the
 * dialog stays open.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;

/**
 * Asks for one line of text and hands it to the hosting activity (EditViewDialogListener). When
 * minLength is above 0, shorter text is refused: the dialog stays open and the activity is asked
 * to show the message.
 */
public class EditViewDialogFragment extends DialogFragment {

    public static final String TAG = "EditViewDialogFragment";

    public interface EditViewDialogListener {
        public void onDoneInput(String input);
        public void onShowMessage(String title, String message);
    }

    public static EditViewDialogFragment newInstance(String title, String hint, String value, int minLength,
            String positiveText, String negativeText) {
        EditViewDialogFragment fragment = new EditViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("hint", hint);
        args.putString("value", value);
        args.putInt("minLength", minLength);
        args.putString("positiveText", positiveText);
        args.putString("negativeText", negativeText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String title = getArguments().getString("title");
        // Defaults to 0, which accepts any input, including empty.
        final int minLength = getArguments().getInt("minLength", 0);
        final EditText edtInput = new EditText(getActivity());
        edtInput.setHint(getArguments().getString("hint"));
        edtInput.setText(CommonFunctions.convertToString(getArguments().getString("value")));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setView(edtInput);
        // Null here because a builder's button always dismisses the dialog. The real handler is
        // set in onShow, once getButton can return the button.
        builder.setPositiveButton(getArguments().getString("positiveText"), null);
        builder.setNegativeButton(getArguments().getString("negativeText"), null);
        // Back cannot close it, so only the two buttons end the dialog.
        setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    // Trimmed before the length check. Example: minLength 3 and "  ab " gives
                    // "ab", length 2, so the message "Please enter <title>." is sent.
                    String input = edtInput.getText().toString().trim();
                    // The host is optional. If it does not implement the listener, valid input
                    // still closes the dialog but reaches no one.
                    EditViewDialogListener listener = getActivity() instanceof EditViewDialogListener
                            ? (EditViewDialogListener) getActivity() : null;
                    if (input.length() < minLength) {
                        if (listener != null) listener.onShowMessage(title, "Please enter " + CommonFunctions.convertToString(title) + ".");
                        return;
                    }
                    // Dismissed before the callback, so the host can open another dialog from
                    // onDoneInput.
                    alertDialog.dismiss();
                    if (listener != null) listener.onDoneInput(input);
                });
            }
        });
        return alertDialog;
    }
}
