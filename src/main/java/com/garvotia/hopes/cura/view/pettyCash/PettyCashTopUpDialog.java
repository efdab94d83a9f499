/*
 * Edits the date, amount, payer and receiver of a petty cash top-up and sends them through
 * doSavePettyCashTopUp under request 607. The values come from an SDMTopUpSave passed to
 * newInstance, are copied into the arguments one by one, and are read back in onCreateView. The
 * transaction ID is kept so the save goes to the same record. The chosen date lives as a Calendar
 * in the date button's tag, which both the picker callback and saveData read. Reply handling,
 * progress and the list reload come from PettyCashSaveDialog.
 */
package com.garvotia.hopes.cura.view.pettyCash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

/**
 * Adds money to the resident's petty cash, or edits a top-up (TransactionID above 0). A save
 * makes the list reload.
 */
public class PettyCashTopUpDialog extends PettyCashSaveDialog {
    public static final String TAG = "PettyCashTopUpDialog";
    PatientProfile theResident;
    Button date;
    EditText receivedAmount;
    EditText paymentFrom;
    EditText receivedBy;
    /**
     * Copied unchanged into the save request; the class comment treats a value above 0 as editing
     * an existing top-up.
     */
    int transactionID;

    public static PettyCashTopUpDialog newInstance(PatientProfile theResident, SDMPettyCash.SDMTopUpSave data) {
        PettyCashTopUpDialog fragment = new PettyCashTopUpDialog();
        Bundle args = new Bundle();
        args.putSerializable("theResident", theResident);
        args.putInt("TransactionID", data.TransactionID);
        args.putString("TransactionDate", data.TransactionDate);
        args.putDouble("ReceivedAmount", data.ReceivedAmount);
        args.putString("PaymentFrom", data.PaymentFrom);
        args.putString("ReceivedBy", data.ReceivedBy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        theResident = (PatientProfile) args.getSerializable("theResident");
        transactionID = args.getInt("TransactionID");
        View view = inflater.inflate(R.layout.dialog_petty_cash_top_up, container, false);
        date = view.findViewById(R.id.date);
        receivedAmount = view.findViewById(R.id.receivedAmount);
        paymentFrom = view.findViewById(R.id.paymentFrom);
        receivedBy = view.findViewById(R.id.receivedBy);
        save = view.findViewById(R.id.save);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progress);

        // A zero or negative stored amount leaves the field empty, so a new top-up opens blank
        // instead of showing a zero.
        if (args.getDouble("ReceivedAmount") > 0) {
            receivedAmount.setText(CommonUtils.convertString(args.getDouble("ReceivedAmount")));
        }
        paymentFrom.setText(CommonUtils.convertString(args.getString("PaymentFrom")));
        receivedBy.setText(CommonUtils.convertString(args.getString("ReceivedBy")));
        // A missing or unparsable server date gives null, and the current date is used instead.
        // This way the tag holds a Calendar from the start, before saveData reads it.
        Calendar transDate = CommonUtils.convertServertoClient(args.getString("TransactionDate"));
        if (transDate == null) transDate = Calendar.getInstance();
        date.setTag(R.string.tag_calendar, transDate);
        date.setText(CommonUtils.getFormattedDate(transDate, CommonFunctions.getUserDateTimeFormat()));
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback reads the Calendar back from the view's tag, so the label follows
                // whatever date the picker stores there.
                CommonUtils.showDatePicker(getContext(), date, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        date.setText(CommonUtils.getFormattedDate((Calendar) v.getTag(R.string.tag_calendar), CommonFunctions.getUserDateTimeFormat()));
                    }
                }, true);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        return view;
    }

    void saveData() {
        double amount = CommonUtils.convertDouble(receivedAmount.getText().toString());
        // Rejects zero, negatives and any text that convertDouble turns into a non-positive value.
        // For example, an amount of 0 shows the field error and sends nothing.
        if (amount <= 0) {
            receivedAmount.setError("Enter the amount");
            return;
        }
        SDMPettyCash.SDMTopUpSave data = new SDMPettyCash.SDMTopUpSave(getLifecycleActivity());
        data.TransactionID = transactionID;
        data.PatientReferenceNo = theResident.getPatientReferenceNo();
        // The date is converted to the server format from the tag, so the date sent is the picked
        // Calendar, not the button's text.
        data.TransactionDate = CommonUtils.convertClienttoServer((Calendar) date.getTag(R.string.tag_calendar));
        data.ReceivedAmount = amount;
        data.PaymentFrom = paymentFrom.getText().toString().trim();
        data.ReceivedBy = receivedBy.getText().toString().trim();
        // Save stays disabled until PettyCashSaveDialog gets a reply or an error, which blocks a
        // second request while one is in flight.
        save.setEnabled(false);
        showProgress();
        JSONWebService.doSavePettyCashTopUp(requestCode(), this, data);
    }

    @Override
    int requestCode() {
        return 607;
    }
}
