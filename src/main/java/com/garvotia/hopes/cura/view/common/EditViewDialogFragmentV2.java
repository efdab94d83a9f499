/*
 * Builds a text-entry dialog from the arguments that newInstance stores, and checks the trimmed
 * text when the positive button is pressed. Only text that passes the check reaches the static
 * sListener. The positive button's click handler is attached only after the dialog is shown, so a
 * failed check can keep the dialog open. The negative button closes the dialog with no callback.
 * Every instance reads the same sListener at click time, so the listener set last is the one that
 * answers.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;

/**
 * Asks for one line of text and hands it to the static sListener, which the caller sets before
 * showing the dialog. When minLength is above 0, shorter text is refused and the dialog stays
 * open.
 */
public class EditViewDialogFragmentV2 extends DialogFragment {

    public static final String TAG = "EditViewDialogFragmentV2";

    public interface EditViewDialogListenerV2 {
        public void onDoneInput(String input);
    }

    /**
     * Shared by every instance and read when the button is pressed, not when the dialog is built.
     * Setting it while a dialog is showing redirects that dialog's answer. Nothing here clears it,
     * so it keeps the last reference set.
     */
    public static EditViewDialogListenerV2 sListener;

    public static EditViewDialogFragmentV2 newInstance(String title, String hint, String value, int minLength,
            String positiveText, String negativeText) {
        EditViewDialogFragmentV2 fragment = new EditViewDialogFragmentV2();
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
        // When the key is missing the limit is 0, so any text passes, including empty text.
        final int minLength = getArguments().getInt("minLength", 0);
        final EditText edtInput = new EditText(getActivity());
        edtInput.setHint(getArguments().getString("hint"));
        edtInput.setText(CommonFunctions.convertToString(getArguments().getString("value")));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(title);
        builder.setView(edtInput);
        // A listener given to the builder always dismisses the dialog after it runs, so none is
        // given here. The real handler is attached at show time instead.
        builder.setPositiveButton(getArguments().getString("positiveText"), null);
        builder.setNegativeButton(getArguments().getString("negativeText"), null);
        setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        // getButton returns the button only once the dialog has been shown, so the click handler
        // is replaced inside the show listener.
        alertDialog.setOnShowListener(dialogInterface ->
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    // For example, with minLength 3 the entry "  ab " trims to "ab", which has
                    // length 2, so a toast is shown and the dialog stays open.
                    String input = edtInput.getText().toString().trim();
                    if (input.length() < minLength) {
                        Toast.makeText(getActivity(), "Please enter " + CommonFunctions.convertToString(title) + ".", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The dialog is dismissed before the listener runs, so the listener may open
                    // another dialog at once.
                    alertDialog.dismiss();
                    if (sListener != null) sListener.onDoneInput(input);
                }));
        return alertDialog;
    }
}
