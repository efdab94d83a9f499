/*
 * Both factories end in the list-based newInstance, and the range form builds its strings first.
 * onCreateDialog shows the list as the displayed values of a NumberPicker whose numeric value is
 * simply an index into that list. On Set, the string at that index goes to the listener that
 * findListener resolved when the dialog was built. Cancel sends only the tag. The tag is passed
 * back unchanged so that one listener can tell several pickers apart.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks one value, either from min to max (whole numbers, or steps of 0.1 when isDecimal) or from
 * a given list. The answer goes to the fragment found by callingFragmentTag, with the tag the
 * caller gave. The picker starts on the current value when it is one of the choices.
 */
public class NumberPickerDialogFragment1 extends DialogFragment {

    public static final String TAG = "NumberPickerDialogFragment1";

    public interface NumberPickerDialog1Listener {
        public void onNumberPicker1SetAction(String value, String tag);
        public void onNumberPicker1CancelAction(String tag);
    }

    public static NumberPickerDialogFragment1 newInstance(String callingFragmentTag, String tag, String title, String value,
            int min, int max, boolean isDecimal) {
        ArrayList<String> values = new ArrayList<String>();
        if (isDecimal) {
            // The loop counts in whole tenths so that no floating-point error builds up. For
            // example, min 36 and max 38 run i from 360 to 380, giving 21 strings from "36.0" to
            // "38.0". Locale.ENGLISH keeps the point as the decimal separator.
            for (int i = min * 10; i <= max * 10; i++) values.add(String.format(Locale.ENGLISH, "%.1f", i / 10.0));
        } else {
            // For example, min 1 and max 3 give "1", "2" and "3". If min is above max the list is
            // empty, so the picker shows nothing and Set sends nothing.
            for (int i = min; i <= max; i++) values.add(Integer.toString(i));
        }
        return newInstance(callingFragmentTag, tag, title, value, values);
    }

    public static NumberPickerDialogFragment1 newInstance(String callingFragmentTag, String tag, String title, String value,
            ArrayList<String> values) {
        NumberPickerDialogFragment1 fragment = new NumberPickerDialogFragment1();
        Bundle args = new Bundle();
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putString("value", value);
        args.putStringArrayList("values", values);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The search goes in this order: the activity when no tag is given, then the fragment with
     * that tag, then a fragment matched by class name. A matched fragment is used only if it
     * implements the interface; otherwise the activity is tried, and failing that the result is
     * null.
     */
    private NumberPickerDialog1Listener findListener(String callingFragmentTag) {
        if (getActivity() == null) return null;
        // With no calling fragment, the host activity receives the result.
        if (CommonFunctions.isNullOrEmpty(callingFragmentTag))
            return getActivity() instanceof NumberPickerDialog1Listener ? (NumberPickerDialog1Listener) getActivity() : null;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(callingFragmentTag);
        if (fragment == null) {
            // A fragment added without a tag is found by its class name.
            for (Fragment f : fm.getFragments()) {
                // The first fragment in getFragments order whose full class name contains the tag
                // is taken. For example, a tag of "Vitals" matches any class name that includes
                // that word.
                if (f != null && f.getClass().getName().contains(callingFragmentTag)) {
                    fragment = f;
                    break;
                }
            }
        }
        if (fragment instanceof NumberPickerDialog1Listener) return (NumberPickerDialog1Listener) fragment;
        // A fragment that is found but does not implement the interface falls through to the
        // activity.
        if (getActivity() instanceof NumberPickerDialog1Listener) return (NumberPickerDialog1Listener) getActivity();
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String tag = getArguments().getString("tag");
        String value = getArguments().getString("value");
        final ArrayList<String> values = getArguments().getStringArrayList("values");
        // The listener is resolved once, each time the dialog is built, including after
        // recreation. A listener that appears later is not seen by this dialog.
        final NumberPickerDialog1Listener listener = findListener(getArguments().getString("callingFragmentTag"));

        final NumberPicker numberPicker = new NumberPicker(getActivity());
        // This stops the picker's built-in text field from taking focus. The soft keyboard then
        // stays closed and values can only be scrolled, not typed.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (values != null && values.size() > 0) {
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(values.size() - 1);
            // The range 0 to size-1 is set before the labels, because NumberPicker requires at
            // least as many displayed values as the range holds.
            numberPicker.setDisplayedValues(values.toArray(new String[0]));
            // The match is exact after trimming. So "37" is not found among "37.0"-style values,
            // indexOf returns -1, and the picker starts on the first choice.
            int index = values.indexOf(CommonFunctions.convertToString(value).trim());
            numberPicker.setValue(Math.max(index, 0));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getArguments().getString("title"));
        builder.setView(numberPicker);
        builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null && values != null && values.size() > 0) {
                    // The minimum is 0, so getValue is a direct index into values.
                    listener.onNumberPicker1SetAction(values.get(numberPicker.getValue()), tag);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onNumberPicker1CancelAction(tag);
            }
        });
        // The back button and outside taps do not close the dialog, so every close goes through
        // Set or Cancel.
        setCancelable(false);
        return builder.create();
    }
}
