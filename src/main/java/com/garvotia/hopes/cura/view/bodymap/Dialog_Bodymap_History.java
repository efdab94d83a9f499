/*
 * Shows the body-map assessments of one view, together with their documents, as a read-only list
 * dialog. newInstance puts the portion code and both lists in the arguments. onCreateDialog keeps
 * the assessments that match the portion and collects their PatientBodyMapID values. It then adds
 * only the documents tied to those IDs. The rows fill the shared record-history layout under a
 * title naming the view.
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
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/** The body-map assessments of one view, with their documents. */
public class Dialog_Bodymap_History extends MobiDialog {
    public static final String TAG = "Dialog_Bodymap_History";

    public static Dialog_Bodymap_History newInstance(String portionCode, ArrayList<SDMBodyMap.BodyMapGetDC> assessments, ArrayList<SDMBodyMap.BodyMapDocumentDC> documents) {
        Dialog_Bodymap_History dialog = new Dialog_Bodymap_History();
        Bundle args = new Bundle();
        args.putString("PORTION", portionCode);
        args.putSerializable("ASSESSMENTS", assessments);
        args.putSerializable("DOCUMENTS", documents);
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
        // The code is kept in a local because it both names the title and filters the assessments.
        String portionCode = getArguments().getString("PORTION");
        String title = "Body Map History " + DataHelperWoundManagement.getBodyMapPortionDescription(portionCode);
        ArrayList<SDMBodyMap.BodyMapGetDC> assessments = (ArrayList<SDMBodyMap.BodyMapGetDC>) getArguments().getSerializable("ASSESSMENTS");
        ArrayList<SDMBodyMap.BodyMapDocumentDC> documents = (ArrayList<SDMBodyMap.BodyMapDocumentDC>) getArguments().getSerializable("DOCUMENTS");
        // These are the IDs of the assessments that passed the filter; the document loop uses them
        // to drop documents that belong to other views.
        ArrayList<Integer> ids = new ArrayList<>();
        if (assessments != null) {
            for (SDMBodyMap.BodyMapGetDC item : assessments) {
                // A null or empty code keeps every assessment; otherwise an assessment is skipped
                // unless CommonFunctions.ifStringsSame reports its IsFront value as the same as
                // the code.
                if (!CommonFunctions.isNullOrEmpty(portionCode) && !CommonFunctions.ifStringsSame(portionCode, item.IsFront)) continue;
                ids.add(item.PatientBodyMapID);
                rows.add(date(item.AssessmentDate) + "  " + CommonFunctions.convertToString(item.Location) + "\n"
                        + CommonFunctions.convertToString(item.Description) + "  " + CommonFunctions.convertToString(item.Remarks));
            }
        }
        if (documents != null) {
            for (SDMBodyMap.BodyMapDocumentDC item : documents) {
                // A document is shown only when its PatientBodyMapID belongs to a kept assessment,
                // so documents follow the same portion filter; its row shows the name and the
                // upload date.
                if (ids.contains(item.PatientBodyMapID)) rows.add("Document: " + CommonFunctions.convertToString(item.DocumentDisplayName) + "  " + date(item.UploadedDate));
            }
        }
        ((TextView) view.findViewById(R.id.txtTitle)).setText(title);
        // The empty message shows when no assessment matched and therefore no document could
        // follow.
        view.findViewById(R.id.txtEmpty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        ((ListView) view.findViewById(R.id.lvList)).setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        return new AlertDialog.Builder(getLifecycleActivity()).setView(view).setPositiveButton("Close", null).create();
    }
}
