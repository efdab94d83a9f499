/*
 * Presents case-management entries as a checklist in a non-cancelable alert dialog and reports the
 * list back on confirmation. The factory stores the entries, their IDs and an isCaseManagement
 * flag as serializable arguments, and onCreateDialog restores them before building the view. A
 * CaseManagementORCounsellingAdapter fills the list. The select-all checkbox overwrites each
 * entry's SelectedStatus and rebinds a new adapter. On the positive button, the static _listener
 * receives the same list instance and the flag, and both buttons dismiss the dialog.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

public class Dialog_Select_CaseManagement_OR_Counselling extends MobiDialog {
    public static boolean isSelectedAll = false;
    ListView lvData;
    Button positiveButton, negativeButton;
    CheckBox selectAll_checkbox;
    ArrayList<Integer> IDs;
    ArrayList<SDMServiceLog.DataContractCaseManagement> CaseMangementList;
    CaseManagementORCounsellingAdapter adapter;
    public static final String TAG = Dialog_Select_CaseManagement_OR_Counselling.class.getSimpleName();
    /**
     * One static reference for all instances: the owner sets it before showing the dialog, and
     * whoever set it last receives the result.
     */
    public static Dialog_SelectedCaseMangementListListener _listener;
    boolean isCaseManagement=false;
    //newInstance factory for creating fragment with arguments
    public static Dialog_Select_CaseManagement_OR_Counselling newInstance(@Nullable ArrayList<SDMServiceLog.DataContractCaseManagement> memberList, ArrayList<Integer> ids,boolean isCaseManagement) {
        Dialog_Select_CaseManagement_OR_Counselling fragmentFirst = new Dialog_Select_CaseManagement_OR_Counselling();
        Bundle args = new Bundle();
        args.putSerializable("memberList", memberList);
        args.putSerializable("ids", ids);
        // The flag travels as a Boolean and is unboxed in onCreateDialog, so this key must always
        // be written here.
        args.putSerializable("isCaseManagement", isCaseManagement);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // These casts rely on newInstance having stored these exact types under these keys; a
        // dialog made without arguments fails here because getArguments() is null.
        IDs = (ArrayList<Integer>) getArguments().getSerializable("ids");
        CaseMangementList = (ArrayList<SDMServiceLog.DataContractCaseManagement>) getArguments().getSerializable("memberList");
        isCaseManagement = (boolean) getArguments().getSerializable("isCaseManagement");
        // get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_recommanded_actions_layout, null);

        positiveButton = (Button) dialogView.findViewById(R.id.btnPositive);
        negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);
        lvData = (ListView) dialogView.findViewById(R.id.lvData);
        selectAll_checkbox = (CheckBox) dialogView.findViewById(R.id.selectall_checkbox);
        AlertDialog.Builder alertBuilderConnete = new AlertDialog.Builder(getLifecycleActivity());
        alertBuilderConnete.setCancelable(false);
        // Both the builder and the created dialog are made non-cancelable, leaving the positive
        // and negative buttons as the intended exits.
        alertBuilderConnete.setView(dialogView).setCancelable(false);

        final AlertDialog diadlog = alertBuilderConnete.create();
        diadlog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter check passes once onCreateDialog has finished; CaseMangementList is
                // passed as is, so the receiver sees the SelectedStatus flags as set on the list
                // items.
                if (_listener != null && adapter != null) {
                    _listener.onCaseManagementSelected(CaseMangementList,isCaseManagement);

                }
                diadlog.dismiss();
            }
        });

        // Closes without calling the listener, so any SelectedStatus changes stay on the list
        // objects but nobody is notified.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                diadlog.dismiss();
            }
        });


        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = selectAll_checkbox.isChecked();

                // With no entries, the click is ignored and the adapter stays as it was.
                if (CaseMangementList != null && CaseMangementList.size() > 0) {
                    for (SDMServiceLog.DataContractCaseManagement e : CaseMangementList) {
                        e.SelectedStatus = checked;
                        // Each pass replaces IDs, so after the loop it is a single new empty list;
                        // e.g. two entries with the box unticked end with both flags false and an
                        // adapter built on an empty ID list.
                        IDs = new ArrayList<>();
                    }
                    adapter = new CaseManagementORCounsellingAdapter(getContext(),
                            CaseMangementList, IDs);
                    lvData.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // First binding, built from the IDs in the arguments; the select-all handler builds a
        // replacement adapter later.
        adapter = new CaseManagementORCounsellingAdapter(getContext(),
                CaseMangementList, IDs);
        lvData.setAdapter(adapter);

        return diadlog;
    }


    /**
     * isBtnCaseManagementClicked carries back the isCaseManagement argument, letting the receiver
     * tell which button opened the dialog.
     */
    public interface Dialog_SelectedCaseMangementListListener {
        void onCaseManagementSelected(ArrayList<SDMServiceLog.DataContractCaseManagement> memberList, boolean isBtnCaseManagementClicked);
    }

}
