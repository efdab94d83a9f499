/*
 * Shows the recommended actions as a multi-choice list built from the list and IDs passed in the
 * arguments. Ticks are kept in a local checked array while the dialog is open. Only Select copies
 * them into each item's SelectedStatus and hands the list to the static _listener; Cancel changes
 * nothing and calls no one.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/**
 * Picks the recommended actions (tools) of a fall risk assessment. The actions whose ID is in the
 * allowed list start ticked; Select marks each action's SelectedStatus and hands the whole list to
 * the static listener.
 */
public class Dialog_Select_RecommandedActions extends MobiDialog {
    public static final String TAG = "Dialog_Select_RecommandedActions";
    /**
     * Static, so it is shared by every instance and must be set by the caller before Select is
     * pressed. When it is null, Select still marks the items but reports to no one.
     */
    public static Dialog_SelectedToolsListener _listener;
    ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> list;
    ArrayList<Integer> selectedIDs;

    public interface Dialog_SelectedToolsListener {
        void onToolsSelected(ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> list);
    }

    /**
     * Both lists travel in the arguments bundle as serializable values, so they are available
     * again when the dialog is recreated.
     */
    public static Dialog_Select_RecommandedActions newInstance(ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> list, ArrayList<Integer> selectedIDs) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ARGUMENT1", list);
        args.putSerializable("EXTRA_ARGUMENT2", selectedIDs);
        Dialog_Select_RecommandedActions dialog = new Dialog_Select_RecommandedActions();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        list = (ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools>) getArguments().getSerializable("EXTRA_ARGUMENT1");
        selectedIDs = (ArrayList<Integer>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        final String[] names = new String[list.size()];
        final boolean[] checked = new boolean[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).LookupName;
            // A null ID list leaves every action unticked. For example, with three actions and
            // only the third one's LookupID in selectedIDs, checked starts as false, false, true.
            checked[i] = selectedIDs != null && selectedIDs.contains(list.get(i).LookupID);
        }
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Recommended Actions")
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every item is written, so unticked ones get false even if they were true
                        // before.
                        for (int i = 0; i < checked.length; i++)
                            list.get(i).SelectedStatus = checked[i];
                        if (_listener != null) _listener.onToolsSelected(list);
                    }
                })
                .setNegativeButton("Cancel", null).create();
    }
}
