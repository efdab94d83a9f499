/*
 * Lets the user tick responses in a multi-choice dialog and reports them to the parent fragment.
 * Arguments carry the response list and the caller's row position. Choices come from entries with
 * non-blank Description, pre-checked from isSelected. Toggling a choice sets isSelected on that
 * entry object. OK sends the full list and the row position to the parent's Listener, and Cancel
 * just dismisses.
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

public class MultiSelectionResponsesDialog extends MobiDialog {

    public final static String TAG = "MultiSelectionResponsesDialog";
    Listener listener;

    /**
     * The row position is only echoed back through onSelectedResponses so the caller can match the
     * answer to its row.
     */
    public static MultiSelectionResponsesDialog getInstance(ArrayList<SDMArousalLevelChart.ResponseDetail> list, int itemPosition) {
        MultiSelectionResponsesDialog f = new MultiSelectionResponsesDialog();
        Bundle args = new Bundle();
        args.putSerializable("list", list);
        args.putInt("itemPosition", itemPosition);
        f.setArguments(args);
        return f;
    }

    public interface Listener {
        void onSelectedResponses(ArrayList<SDMArousalLevelChart.ResponseDetail> selects, int itemPosition);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A parent fragment that doesn't implement Listener makes this cast fail. Without a parent
        // fragment the listener is null, so OK then only dismisses.
        this.listener = (Listener) getParentFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<SDMArousalLevelChart.ResponseDetail> ResponseDetail = (ArrayList<SDMArousalLevelChart.ResponseDetail>) getArguments().getSerializable("list");
        final int itemPosition = getArguments().getInt("itemPosition",0);

        final ArrayList<String> items = new ArrayList<>();
        final ArrayList<SDMArousalLevelChart.ResponseDetail> shown = new ArrayList<>();
        // One slot per list entry, filled only for shown choices. For entries with Descriptions
        // "A", " ", "B", the choices are A at 0 and B at 1, and slot 2 stays false.
        final boolean[] SelectedItemsIndexList = new boolean[ResponseDetail.size()];
        if (ResponseDetail != null) {

            // Only non-blank descriptions become choices. The checked array is indexed by
            // each entry's position among the shown choices.
            for (SDMArousalLevelChart.ResponseDetail n : ResponseDetail) {
                if (!Strings.isEmptyOrWhitespace(n.Description)) {
                    items.add(n.Description);
                    shown.add(n);
                    SelectedItemsIndexList[items.size() - 1] = n.isSelected;
                }
            }
        }
        final ArrayList<SDMArousalLevelChart.ResponseDetail> selected = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setTitle("Select Responses")
                .setMultiChoiceItems(items.toArray(new String[items.size()]), SelectedItemsIndexList, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int itemPosition, boolean isChecked) {
                        // The clicked index counts shown choices only, so shown, not the argument
                        // list, gives the matching entry.
                        shown.get(itemPosition).isSelected = isChecked;
                    }
                })
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            // Sends the whole argument list, whose entries were changed in place
                            // through shown, with the row position from the arguments.
                            listener.onSelectedResponses(ResponseDetail, itemPosition);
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
