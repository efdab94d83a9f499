package com.garvotia.hopes.cura.view.Repositioning;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.view.MobiDialog;

/** Defers a repositioning task by a number of minutes, with remarks. */
public class RepositioningDeferedDialog extends MobiDialog {

    public interface RepositionActionDeffredDialogListener {
        void onDeferedDialogOKAction(String caption, String remarks, String deferredOn, RequestBedSoreTurning.DataContractRepositioningItems item);
    }

    public static RepositionActionDeffredDialogListener mListener;

    public static RepositioningDeferedDialog newInstance(String title, String message, String action, RequestBedSoreTurning.DataContractRepositioningItems item, String okText) {
        RepositioningDeferedDialog dialog = new RepositioningDeferedDialog();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("MESSAGE", message);
        args.putString("ACTION", action);
        args.putSerializable("ITEM", item);
        args.putString("OK", okText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RequestBedSoreTurning.DataContractRepositioningItems item = (RequestBedSoreTurning.DataContractRepositioningItems) getArguments().getSerializable("ITEM");
        View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_record_input, null);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(getArguments().getString("MESSAGE"));
        final EditText edtMinutes = view.findViewById(R.id.edtValue);
        edtMinutes.setHint("Defer by (minutes)");
        edtMinutes.setInputType(InputType.TYPE_CLASS_NUMBER);
        final EditText edtRemarks = view.findViewById(R.id.edtRemarks);
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle(getArguments().getString("TITLE")).setView(view)
                .setPositiveButton(getArguments().getString("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String minutes = CommonFunctions.getEditTextValue(edtMinutes);
                        if (mListener != null && CommonFunctions.getIntValue(minutes) > 0) {
                            mListener.onDeferedDialogOKAction(getArguments().getString("ACTION"), CommonFunctions.getEditTextValue(edtRemarks), minutes, item);
                        }
                    }
                }).setNegativeButton("Cancel", null).create();
    }
}
