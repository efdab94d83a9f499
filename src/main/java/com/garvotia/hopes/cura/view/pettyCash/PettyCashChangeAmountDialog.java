/*
 * Base class for dialogs that change one petty-cash limit. withArguments puts the resident and the
 * current amount into the arguments. onCreateView reads them back, shows the subclass's title and
 * fills in the amount. Cancel dismisses the dialog. Save disables the button, shows progress, and
 * passes the parsed amount to the subclass's saveAmount.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;

/**
 * Changes one of the resident's petty-cash limits; the subclasses name the limit and save it.
 */
public abstract class PettyCashChangeAmountDialog extends PettyCashSaveDialog {
    PatientProfile theResident;
    EditText amount;

    /**
     * The type parameter returns the exact subclass, so newInstance methods can return it without
     * a cast. Every dialog must be built through this method, because onCreateView reads both keys
     * without checking for null arguments.
     */
    static <T extends PettyCashChangeAmountDialog> T withArguments(T fragment, PatientProfile theResident, double amount) {
        Bundle args = new Bundle();
        args.putSerializable("theResident", theResident);
        args.putDouble("amount", amount);
        fragment.setArguments(args);
        return fragment;
    }

    abstract String title();

    /** Posts the amount with requestCode(). */
    abstract void saveAmount(double value);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theResident = (PatientProfile) getArguments().getSerializable("theResident");
        View view = inflater.inflate(R.layout.dialog_petty_cash_change_amount, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(title());
        amount = view.findViewById(R.id.amount);
        // The stored double is turned back into text for editing.
        amount.setText(CommonUtils.convertString(getArguments().getDouble("amount")));
        save = view.findViewById(R.id.save);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progress);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without saving anything.
                dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from sending the amount twice;
                // nothing in this class turns it back on.
                save.setEnabled(false);
                showProgress();
                // The field's text is parsed back into a double, and that value is what gets
                // posted.
                saveAmount(CommonUtils.convertDouble(amount.getText().toString()));
            }
        });
        return view;
    }
}
