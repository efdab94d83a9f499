package com.garvotia.hopes.cura.view.Repositioning;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

/** Asks why a repositioning task is cancelled; the reason must have at least minLength letters. */
public class CancelRepositionDialog extends MobiDialog {

    public interface RepositionEditViewDialogListener {
        void onDoneInput(String remarks, RequestBedSoreTurning.DataContractRepositioningItems item);
    }

    public static RepositionEditViewDialogListener mListener;

    public static CancelRepositionDialog newInstance(String title, String date, String value, RequestBedSoreTurning.DataContractRepositioningItems item,
                                                     int minLength, String positiveText, String negativeText) {
        CancelRepositionDialog dialog = new CancelRepositionDialog();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("DATE", date);
        args.putString("VALUE", value);
        args.putSerializable("ITEM", item);
        args.putInt("MIN_LENGTH", minLength);
        args.putString("POSITIVE", positiveText);
        args.putString("NEGATIVE", negativeText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RequestBedSoreTurning.DataContractRepositioningItems item = (RequestBedSoreTurning.DataContractRepositioningItems) getArguments().getSerializable("ITEM");
        View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_record_input, null);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(getArguments().getString("DATE"));
        view.findViewById(R.id.edtValue).setVisibility(View.GONE);
        final EditText edtRemarks = view.findViewById(R.id.edtRemarks);
        edtRemarks.setText(getArguments().getString("VALUE"));
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle(getArguments().getString("TITLE")).setView(view)
                .setPositiveButton(getArguments().getString("POSITIVE"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String remarks = CommonFunctions.getEditTextValue(edtRemarks);
                        if (remarks.trim().length() < getArguments().getInt("MIN_LENGTH") || remarks.trim().isEmpty()) {
                            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), getString(R.string.validation_fillalldata));
                            return;
                        }
                        if (mListener != null) mListener.onDoneInput(remarks, item);
                    }
                }).setNegativeButton(getArguments().getString("NEGATIVE"), null).create();
    }
}
