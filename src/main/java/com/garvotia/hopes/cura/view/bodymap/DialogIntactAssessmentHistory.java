/*
 * Shows, as a read-only list dialog, the pain assessments of a cognitively intact resident for one
 * body-map view. newInstance puts the portion code and the assessment list into the arguments.
 * onCreateDialog reads both back, titles the dialog with the view name from
 * DataHelperWoundManagement, and turns each assessment into a two-line row. The rows go into the
 * shared record-history layout, whose empty message shows when there are none.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/** The pain assessments of one location (resident able to say where it hurts). */
public class DialogIntactAssessmentHistory extends MobiDialog {
    public static final String TAG = "DialogIntactAssessmentHistory";

    public static DialogIntactAssessmentHistory newInstance(String portionCode, ArrayList<SDMWoundManagement.IntactPainAssessmentDC> assessments, ArrayList<SDMWoundManagement.IntactPainAssessmentLookupHeader> lookups) {
        DialogIntactAssessmentHistory dialog = new DialogIntactAssessmentHistory();
        Bundle args = new Bundle();
        // Only the code is stored; its readable name is derived when the dialog is built.
        args.putString("PORTION", portionCode);
        args.putSerializable("ASSESSMENTS", assessments);
        dialog.setArguments(args);
        return dialog;
    }

    static String date(String serverDateTime) {
        // Null or whitespace-only dates give an empty string, so such a row starts with the two
        // separator spaces.
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(serverDateTime) ? "" : CommonUtils.convertServerDateTimeStringToClientString(serverDateTime);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_record_history, null);
        ArrayList<String> rows = new ArrayList<>();
        // An unknown or null code gives an empty name, which leaves the title as the fixed text
        // followed by a space.
        String title = "Pain Assessment History " + DataHelperWoundManagement.getBodyMapPortionDescription(getArguments().getString("PORTION"));
        ArrayList<SDMWoundManagement.IntactPainAssessmentDC> assessments = (ArrayList<SDMWoundManagement.IntactPainAssessmentDC>) getArguments().getSerializable("ASSESSMENTS");
        if (assessments != null) {
            for (SDMWoundManagement.IntactPainAssessmentDC item : assessments) {
                // Each row holds date and location on the first line and diagnosis and remarks on
                // the second, with each field run through convertToString.
                rows.add(date(item.AssessmentDate) + "  " + CommonFunctions.convertToString(item.LocationDescription) + "\n"
                        + CommonFunctions.convertToString(item.Diagnosis) + "  " + CommonFunctions.convertToString(item.Remarks));
            }
        }
        ((TextView) view.findViewById(R.id.txtTitle)).setText(title);
        view.findViewById(R.id.txtEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) view.findViewById(R.id.lvList)).setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        return new AlertDialog.Builder(getLifecycleActivity()).setView(view).setPositiveButton("Close", null).create();
    }
}
