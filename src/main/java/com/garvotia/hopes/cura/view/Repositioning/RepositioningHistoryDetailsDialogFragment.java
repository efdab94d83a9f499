/*
 * Shows one earlier repositioning record as a read-only alert. newInstance packs the title, the
 * current and next position names, the history item and the button text into the fragment
 * arguments. onCreateDialog reads them back and builds a single text block. Each field becomes a
 * "label: value" line through line, and date strings are converted to the client format by date
 * first. A blank value produces no line at all, so empty fields drop out of the message.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

/** One earlier repositioning in full. */
public class RepositioningHistoryDetailsDialogFragment extends MobiDialog {

    /**
     * Values go into the argument bundle so they survive the framework recreating the fragment.
     * The item must be Serializable for putSerializable.
     */
    public static RepositioningHistoryDetailsDialogFragment newInstance(String title, String resultCode, String currentPosition, String nextPosition,
                                                                       RequestBedSoreTurning.DataContractRepositionHistory item, String positiveText, String negativeText) {
        RepositioningHistoryDetailsDialogFragment dialog = new RepositioningHistoryDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("CURRENT", currentPosition);
        args.putString("NEXT", nextPosition);
        args.putSerializable("ITEM", item);
        args.putString("POSITIVE", positiveText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns an empty string for null, empty or whitespace values, and otherwise one finished
     * line. For example, line("Status", "Done") gives "Status: Done\n".
     */
    static String line(String label, String value) {
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(value) ? "" : label + ": " + value + "\n";
    }

    /**
     * Blank dates map to "" so that line then skips them. The server-to-client conversion is only
     * called on non-blank input.
     */
    static String date(String value) {
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(value) ? "" : CommonUtils.convertServerDateTimeStringToClientString(value);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Expects the ITEM argument stored by newInstance, since every field below is read from
        // it.
        RequestBedSoreTurning.DataContractRepositionHistory item = (RequestBedSoreTurning.DataContractRepositionHistory) getArguments().getSerializable("ITEM");
        String text = line("Scheduled", date(item.ScheduledDate)) + line("Completed", date(item.DateOfComplete))
                + line("Position", getArguments().getString("CURRENT")) + line("Next position", getArguments().getString("NEXT"))
                + line("Status", item.Status) + line("Remarks", item.Remarks)
                + line("Witness", item.WitnessName1) + line("Witness", item.WitnessName2) + line("Witness", item.WitnessName3)
                + line("Updated by", item.UpdatedBy) + line("Updated on", date(item.UpdatedDate));
        // The positive button has a null listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle(getArguments().getString("TITLE")).setMessage(text)
                .setPositiveButton(getArguments().getString("POSITIVE"), null).create();
    }
}
