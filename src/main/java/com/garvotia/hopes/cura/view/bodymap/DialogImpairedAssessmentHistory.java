/*
 * Shows a cognitively impaired resident's pain assessments as a read-only list dialog. newInstance
 * stores the assessment list in the fragment arguments under ASSESSMENTS. onCreateDialog reads the
 * list back, turns each assessment into a two-line row of date and diagnosis, and shows the rows
 * in the shared record-history layout. When there are no rows, the layout's empty message shows
 * instead.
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

/** The pain assessments of a resident unable to say where it hurts. */
public class DialogImpairedAssessmentHistory extends MobiDialog {
    public static final String TAG = "DialogImpairedAssessmentHistory";

    public static DialogImpairedAssessmentHistory newInstance(ArrayList<SDMWoundManagement.ImpairedPainAssessmentDC> assessments, ArrayList<SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC> lookups) {
        DialogImpairedAssessmentHistory dialog = new DialogImpairedAssessmentHistory();
        Bundle args = new Bundle();
        // The list travels as a Serializable argument, so onCreateDialog reads it from the
        // arguments rather than from a field of the instance.
        args.putSerializable("ASSESSMENTS", assessments);
        dialog.setArguments(args);
        return dialog;
    }

    static String date(String serverDateTime) {
        // Null or whitespace-only dates become an empty string instead of being passed to the
        // converter.
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(serverDateTime) ? "" : CommonUtils.convertServerDateTimeStringToClientString(serverDateTime);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_record_history, null);
        ArrayList<String> rows = new ArrayList<>();
        String title = "Pain Assessment History";
        ArrayList<SDMWoundManagement.ImpairedPainAssessmentDC> assessments = (ArrayList<SDMWoundManagement.ImpairedPainAssessmentDC>) getArguments().getSerializable("ASSESSMENTS");
        if (assessments != null) {
            for (SDMWoundManagement.ImpairedPainAssessmentDC item : assessments) {
                // Each row is the client-format date, a line break, then the diagnosis as
                // converted by CommonFunctions.convertToString.
                rows.add(date(item.AssessmentDate) + "\n" + CommonFunctions.convertToString(item.Diagnosis));
            }
        }
        ((TextView) view.findViewById(R.id.txtTitle)).setText(title);
        // The empty message shows only when no rows were built, which includes the case where the
        // argument was null.
        view.findViewById(R.id.txtEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) view.findViewById(R.id.lvList)).setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        return new AlertDialog.Builder(getLifecycleActivity()).setView(view).setPositiveButton("Close", null).create();
    }
}
