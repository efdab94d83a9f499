/*
 * Shows a modal, tickable list of referring agencies and returns the whole list through a static
 * listener when the user confirms. newInstance packs the list, a list of IDs and a referring flag
 * into the fragment arguments. onCreateDialog reads them back, inflates the shared list layout and
 * binds a ServiceLogReferringAgencyAdapter to the list view. The select-all checkbox rewrites
 * every item's SelectedStatus and rebuilds the adapter. The positive button hands the same list
 * object, with its flags as they now stand, plus the flag to _listener, then closes.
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

public class DialogServiceLogReferringAgency extends MobiDialog {
    public static boolean isSelectedAll = false;
    ListView lvData;
    Button positiveButton, negativeButton;
    CheckBox selectAll_checkbox;
    ArrayList<Integer> IDs;
    ArrayList<SDMServiceLog.DataContractReferringAgency> AgencyList;
    ServiceLogReferringAgencyAdapter adapter;
    public static final String TAG = DialogServiceLogReferringAgency.class.getSimpleName();
    /**
     * Static, so every instance of this dialog shares it, and the caller must assign it before the
     * positive button is tapped; while it is null, confirming just closes the dialog and the
     * selection goes nowhere.
     */
    public static DialogServiceLogReferringAgency.Dialog_SelectedListListener _listener;
    boolean isReferring=false;
    //newInstance factory for creating fragment with arguments
    public static DialogServiceLogReferringAgency newInstance(@Nullable ArrayList<SDMServiceLog.DataContractReferringAgency> memberList, ArrayList<Integer> ids,boolean isReferring) {
        DialogServiceLogReferringAgency fragmentFirst = new DialogServiceLogReferringAgency();
        Bundle args = new Bundle();
        args.putSerializable("memberList", memberList);
        args.putSerializable("ids", ids);
        // Stored boxed; onCreateDialog casts it straight back to a primitive boolean, so this key
        // has to be present or unboxing fails.
        args.putSerializable("isReferring", isReferring);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Reads back exactly what newInstance stored, so the dialog is meant to be created through
        // that factory; without arguments getArguments() returns null and this line throws.
        IDs = (ArrayList<Integer>) getArguments().getSerializable("ids");
        AgencyList = (ArrayList<SDMServiceLog.DataContractReferringAgency>) getArguments().getSerializable("memberList");
        isReferring = (boolean) getArguments().getSerializable("isReferring");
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
        alertBuilderConnete.setView(dialogView).setCancelable(false);

        final AlertDialog diadlog = alertBuilderConnete.create();
        // Together with setCancelable(false) on the builder, this stops a tap outside from closing
        // the dialog, so the two buttons are the way out.
        diadlog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // adapter is assigned at the end of onCreateDialog, so it is set once clicks can
                // arrive; the list passed on is AgencyList itself, whose items carry the
                // SelectedStatus values set in place.
                if (_listener != null && adapter != null) {
                    _listener.onListSelected(AgencyList,isReferring);

                }
                diadlog.dismiss();
            }
        });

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

                // On a null or empty list, ticking the box changes nothing and the adapter is not
                // rebuilt.
                if (AgencyList != null && AgencyList.size() > 0) {
                    for (SDMServiceLog.DataContractReferringAgency e : AgencyList) {
                        e.SelectedStatus = checked;
                        // IDs ends up as one fresh empty list, replacing the IDs from the
                        // arguments; e.g. with three agencies and the box ticked, all three flags
                        // become true and the new adapter gets an empty ID list.
                        IDs = new ArrayList<>();
                    }
                    adapter = new ServiceLogReferringAgencyAdapter(getContext(),
                            AgencyList, IDs);
                    lvData.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }
        });

        // Initial binding uses the IDs from the arguments; a select-all click later swaps this
        // adapter for a new one.
        adapter = new ServiceLogReferringAgencyAdapter(getContext(),
                AgencyList, IDs);
        lvData.setAdapter(adapter);

        return diadlog;
    }


    /**
     * isBtnReffering receives the isReferring value given to newInstance, so one callback can tell
     * which caller opened the dialog.
     */
    public interface Dialog_SelectedListListener {
        void onListSelected(ArrayList<SDMServiceLog.DataContractReferringAgency> memberList, boolean isBtnReffering);
    }

}
