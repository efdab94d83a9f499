/*
 * Shows the wound dressing assessments and documents of one body-map view as a read-only list
 * dialog. newInstance places the portion code, the assessments, the documents and a user list in
 * the arguments. onCreateDialog reads back the portion code, assessments and documents, then
 * builds one row per assessment followed by one row per document. The rows appear under a title
 * naming the view. The shared record-history layout shows its empty message when neither list
 * yields a row.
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
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/** The wound dressing assessments of one body view, with the charts' documents. */
public class DialogWoundDressingAssessmentHistory extends MobiDialog {
    public static final String TAG = "DialogWoundDressingAssessmentHistory";

    public static DialogWoundDressingAssessmentHistory newInstance(String portionCode, ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> assessments, ArrayList<SDMWoundManagement.WoundDressingDocumentDC> documents, ArrayList<UserModel> users) {
        DialogWoundDressingAssessmentHistory dialog = new DialogWoundDressingAssessmentHistory();
        Bundle args = new Bundle();
        args.putString("PORTION", portionCode);
        args.putSerializable("ASSESSMENTS", assessments);
        args.putSerializable("DOCUMENTS", documents);
        args.putSerializable("USERS", users);
        dialog.setArguments(args);
        return dialog;
    }

    static String date(String serverDateTime) {
        return CommonFunctions.isNullOrEmptyOrWhiteSpace(serverDateTime) ? "" : CommonUtils.convertServerDateTimeStringToClientString(serverDateTime);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getLifecycleActivity()).inflate(R.layout.dialog_record_history, null);
        ArrayList<String> rows = new ArrayList<>();
        // The view name comes from DataHelperWoundManagement, so an unrecognised code leaves just
        // the fixed title text and a trailing space.
        String title = "Wound Dressing History " + DataHelperWoundManagement.getBodyMapPortionDescription(getArguments().getString("PORTION"));
        ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> assessments = (ArrayList<SDMWoundManagement.WoundDressingAssessmentDC>) getArguments().getSerializable("ASSESSMENTS");
        ArrayList<SDMWoundManagement.WoundDressingDocumentDC> documents = (ArrayList<SDMWoundManagement.WoundDressingDocumentDC>) getArguments().getSerializable("DOCUMENTS");
        if (assessments != null) {
            for (SDMWoundManagement.WoundDressingAssessmentDC item : assessments) {
                // Each assessment row shows date and location, then diagnosis and remarks on a
                // second line.
                rows.add(date(item.AssessmentDate) + "  " + CommonFunctions.convertToString(item.LocationDescription) + "\n"
                        + CommonFunctions.convertToString(item.Diagnosis) + "  " + CommonFunctions.convertToString(item.Remarks));
            }
        }
        // Documents are added after all assessments, so they sit at the end of the list rather
        // than under the assessment they belong to.
        if (documents != null) {
            for (SDMWoundManagement.WoundDressingDocumentDC item : documents) {
                // A document row shows the display name and, on the next line, the access URL as
                // plain text.
                rows.add("Document: " + CommonFunctions.convertToString(item.DocumentDisplayName) + "\n" + CommonFunctions.convertToString(item.DocumentAccessURL));
            }
        }
        ((TextView) view.findViewById(R.id.txtTitle)).setText(title);
        // Either list may be null; the empty message shows only when both give no rows.
        view.findViewById(R.id.txtEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) view.findViewById(R.id.lvList)).setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        return new AlertDialog.Builder(getLifecycleActivity()).setView(view).setPositiveButton("Close", null).create();
    }
}
