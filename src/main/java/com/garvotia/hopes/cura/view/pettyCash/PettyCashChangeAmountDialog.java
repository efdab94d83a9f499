package com.garvotia.hopes.cura.view.pettyCash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

/**
 * Changes one of the resident's petty-cash limits; the subclasses name the limit and save it.
 */
public abstract class PettyCashChangeAmountDialog extends MobiDialog implements JSONWebServiceInterface {
    PatientProfile theResident;
    EditText amount;
    Button save;

    static <T extends PettyCashChangeAmountDialog> T withArguments(T fragment, PatientProfile theResident, double amount) {
        Bundle args = new Bundle();
        args.putSerializable("theResident", theResident);
        args.putDouble("amount", amount);
        fragment.setArguments(args);
        return fragment;
    }

    abstract String title();

    abstract int requestCode();

    /** Posts the amount with requestCode(). */
    abstract void saveAmount(double value);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theResident = (PatientProfile) getArguments().getSerializable("theResident");
        View view = inflater.inflate(R.layout.dialog_petty_cash_change_amount, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(title());
        amount = view.findViewById(R.id.amount);
        amount.setText(CommonUtils.convertString(getArguments().getDouble("amount")));
        save = view.findViewById(R.id.save);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progress);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save.setEnabled(false);
                showProgress();
                saveAmount(CommonUtils.convertDouble(amount.getText().toString()));
            }
        });
        return view;
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        if (!isAdded()) return;
        hideProgress();
        save.setEnabled(true);
        if (status == null || !status.isSuccess() || requestCode != requestCode()) return;
        ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
        if (result != null && result.Result > 0) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
            PettyCashTopUpDialog.refreshList(this);
            dismiss();
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        if (!isAdded()) return;
        hideProgress();
        save.setEnabled(true);
        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
    }
}
