/*
 * Lets the user tick behaviours in a multi-choice dialog and hands the result to the parent
 * fragment. getInstance stores the behaviour list and the caller's row position as arguments.
 * onCreateDialog builds the choices from non-blank names, with checks taken from each entry's
 * isSelected. Each toggle writes isSelected back onto the same entry objects. OK passes the whole
 * list and the row position to the parent's Listener; Cancel only dismisses.
 */
package com.garvotia.hopes.cura.view.assessment.arousalLevelChart;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.android.gms.common.util.Strings;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;

import java.util.ArrayList;

public class MultiSelectionBehavioursDialog extends MobiDialog {

    public final static String TAG = "MultiSelectionBehavioursDialog";
    Listener listener;

    /**
     * itemPosition is not used for display; it is returned unchanged in the callback so the caller
     * knows which row the choice belongs to.
     */
    public static MultiSelectionBehavioursDialog getInstance(ArrayList<SDMArousalLevelChart.BehaviourDetail> list, int itemPosition) {
        MultiSelectionBehavioursDialog f = new MultiSelectionBehavioursDialog();
        Bundle args = new Bundle();
        args.putSerializable("list", list);
        args.putInt("itemPosition", itemPosition);
        f.setArguments(args);
        return f;
    }

    public interface Listener {
        /**
         * The list given here is the one from the arguments, including blank-named entries that
         * were never shown, with flags as the user left them.
         */
        void onSelectedBehaviours(ArrayList<SDMArousalLevelChart.BehaviourDetail> selects, int itemPosition);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The listener is the parent fragment, which must implement Listener or the cast fails.
        // With no parent fragment it is null, and OK then only dismisses.
        this.listener = (Listener) getParentFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<SDMArousalLevelChart.BehaviourDetail> BehaviourList = (ArrayList<SDMArousalLevelChart.BehaviourDetail>) getArguments().getSerializable("list");
        final int itemPosition = getArguments().getInt("itemPosition",0);

        final ArrayList<String> items = new ArrayList<>();
        final ArrayList<SDMArousalLevelChart.BehaviourDetail> shown = new ArrayList<>();
        // Sized to the full list, though only shown choices fill slots. With three entries and a
        // blank middle name, two choices land at 0 and 1 and slot 2 stays false.
        final boolean[] SelectedItemsIndexList = new boolean[BehaviourList.size()];
        if (BehaviourList != null) {

            // Only non-blank names become choices. The checked array is indexed by each
            // choice's position among the shown names.
            for (SDMArousalLevelChart.BehaviourDetail n : BehaviourList) {
                if (!Strings.isEmptyOrWhitespace(n.BehaviourName)) {
                    items.add(n.BehaviourName);
                    shown.add(n);
                    int pos = shown.size() - 1;
                    SelectedItemsIndexList[pos] = n.isSelected;
                }
            }
        }
        final ArrayList<SDMArousalLevelChart.BehaviourDetail> selected = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setTitle("Select Behaviours")
                .setMultiChoiceItems(items.toArray(new String[items.size()]), SelectedItemsIndexList, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int itemPosition, boolean isChecked) {
                        // This itemPosition is the choice index and shadows the row position;
                        // shown maps it back to the entry object.
                        shown.get(itemPosition).isSelected = isChecked;
                    }
                })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            // Passes the outer row position captured before the click listener,
                            // not the clicked choice index.
                            listener.onSelectedBehaviours(BehaviourList, itemPosition);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
        ;

        return builder.create();
    }
}
