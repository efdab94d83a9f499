/*
 * Builds a 3-column keypad in code whose keys edit a per-dialog StringBuilder and redraw the
 * display after each press. Results leave only through the static mListener: OK sends the digits,
 * and "ABC" dismisses and asks for the normal keyboard. Both calls carry the identifier given to
 * newInstance so the listener can tell which field they are for. When mListener is null, nothing
 * is sent.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * An on-screen number pad for PIN fields. OK hands the digits to the static mListener with the
 * caller's identifier; "ABC" asks the caller to switch to the normal keyboard. With isPassword
 * the digits show as dots.
 */
public class DigitKeyboardDialog extends DialogFragment {

    public static final String TAG = "DigitKeyboardDialog";

    public interface IDigitKeyboardDialog {
        void DigitKeyboardEnteredValue(String identifier, String enteredValue);
        void DigitKeyboardShowNormalKeyboard(String identifier);
    }

    /**
     * Static, so whichever caller set it last receives the value.
     */
    public static IDigitKeyboardDialog mListener;

    public static DigitKeyboardDialog newInstance(String identifier, boolean isPassword) {
        DigitKeyboardDialog dialog = new DigitKeyboardDialog();
        Bundle args = new Bundle();
        args.putString("identifier", identifier);
        args.putBoolean("isPassword", isPassword);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Holds the digits for this dialog instance; the display is redrawn from it after each key.
     */
    private final StringBuilder enteredValue = new StringBuilder();
    private TextView txtValue;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String identifier = getArguments().getString("identifier");
        boolean isPassword = getArguments().getBoolean("isPassword", false);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        txtValue = new TextView(getActivity());
        txtValue.setTextSize(28);
        txtValue.setGravity(Gravity.CENTER);
        if (isPassword) {
            txtValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        root.addView(txtValue);

        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(3);
        // With 3 columns, the 12 keys form 4 rows in phone-pad order. "ABC" and "<" take the
        // bottom corners.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "ABC", "0", "<"};
        for (final String key : keys) {
            Button button = new Button(getActivity());
            button.setText(key);
            button.setTextSize(24);
            button.setOnClickListener(v -> {
                if ("<".equals(key)) {
                    // Backspace on an empty value does nothing. Example: "12" then "<" gives "1".
                    if (enteredValue.length() > 0) enteredValue.deleteCharAt(enteredValue.length() - 1);
                } else if ("ABC".equals(key)) {
                    // Dismisses before calling the listener, and returns so the display is not
                    // redrawn for a closed dialog.
                    dismiss();
                    if (mListener != null) mListener.DigitKeyboardShowNormalKeyboard(identifier);
                    return;
                } else {
                    enteredValue.append(key);
                }
                txtValue.setText(enteredValue.toString());
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Weight 1 on an undefined column lets each button stretch, so the three columns share
            // the width equally.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            grid.addView(button, params);
        }
        root.addView(grid);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(root);
        builder.setPositiveButton("OK", (dialog, which) -> {
            // Sends whatever was typed, including an empty string; there is no length check.
            if (mListener != null) mListener.DigitKeyboardEnteredValue(identifier, enteredValue.toString());
        });
        // Cancel dismisses and tells the listener nothing.
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }
}
