/*
 * Lists the saved records of a form-builder form in an alert dialog and shows any one record's
 * answers in a second dialog. newInstance packs the resident, users, form menu entry and history
 * into the arguments; onCreateDialog reads them back, builds one text row per history entry and
 * sends row taps to showRecord. showRecord flattens the record's Template into text through
 * appendAnswers, which writes labelled answers and descends into table rows.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;

/**
 * The saved records of a form-builder form: one row per record (assessment date, score, next
 * review); tapping a row shows that record's answers.
 */
public class DynamicFormBuilderHistoryDialog extends MobiDialog {
    public static final String TAG = "DynamicFormBuilderHistoryDialog";

    PatientProfile theResident;
    ArrayList<User> userList;
    SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormObj;
    ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> historyList;

    public static DynamicFormBuilderHistoryDialog newInstance(PatientProfile theResident, ArrayList<User> userList,
                                                              SDMDynamicFormBuilder.DataContractDynamicFormMenu dynamicFormObj,
                                                              ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> historyList) {
        DynamicFormBuilderHistoryDialog dialog = new DynamicFormBuilderHistoryDialog();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("USER_LIST", userList);
        args.putSerializable("EXTRA_ARGUMENT1", dynamicFormObj);
        args.putSerializable("EXTRA_ARGUMENT2", historyList);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        userList = (ArrayList<User>) getArguments().getSerializable("USER_LIST");
        dynamicFormObj = (SDMDynamicFormBuilder.DataContractDynamicFormMenu) getArguments().getSerializable("EXTRA_ARGUMENT1");
        historyList = (ArrayList<SDMDynamicFormBuilder.FormBuilderHistory>) getArguments().getSerializable("EXTRA_ARGUMENT2");

        ArrayList<String> rows = new ArrayList<>();
        // Rows are built in historyList order, so a tapped list position indexes the same entry in
        // historyList.
        for (SDMDynamicFormBuilder.FormBuilderHistory item : historyList) {
            StringBuilder sb = new StringBuilder();
            sb.append("Assessment Date: ").append(CommonUtils.convertServertoClientDateStr(item.AssessmentDate));
            sb.append("\nTotal Score: ").append(item.TotalScore);
            sb.append("\nNext Review Date: ").append(CommonUtils.convertServertoClientDateStr(item.NextReviewDate));
            // Reviewer names come from MobiApplication.getUserDisplayNames, given the entry's
            // NextReviewByUserIDs.
            sb.append("\nNext Review By: ").append(MobiApplication.getUserDisplayNames(item.NextReviewByUserIDs));
            rows.add(sb.toString());
        }
        ListView lvData = new ListView(getLifecycleActivity());
        lvData.setAdapter(new ArrayAdapter<>(getLifecycleActivity(), android.R.layout.simple_list_item_1, rows));
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRecord(historyList.get(position));
            }
        });
        // The title is the form's menu name, or "History" when no form object was passed; Close
        // only dismisses the dialog.
        return new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(dynamicFormObj != null ? CommonUtils.convertString(dynamicFormObj.MenuName) : "History")
                .setView(lvData)
                .setNegativeButton("Close", null)
                .create();
    }

    /**
     * Opens a separate message dialog, titled with the record's assessment date, whose body is the
     * answer text built by appendAnswers.
     */
    void showRecord(SDMDynamicFormBuilder.FormBuilderHistory record) {
        StringBuilder sb = new StringBuilder();
        appendAnswers(sb, record.Template);
        new AlertDialog.Builder(getLifecycleActivity())
                .setTitle(CommonUtils.convertServertoClientDateStr(record.AssessmentDate))
                .setMessage(sb.toString())
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Recursive. For each template a non-blank label adds one "Label: answer" line, e.g. label
     * Mood with answer Calm adds "Mood: Calm"; a blank label adds no line, but its table rows are
     * still read. Each table row's ColumnList goes through this same method, so nested tables come
     * out as one flat run of lines in template order. A null list ends that branch without adding
     * anything.
     */
    static void appendAnswers(StringBuilder sb, ArrayList<SDMDynamicFormBuilder.FormBuilderTemplate> templates) {
        if (templates == null) return;
        for (SDMDynamicFormBuilder.FormBuilderTemplate template : templates) {
            String answer = FormBuilderHelper.getAnswerText(template);
            if (template.Label != null && !template.Label.trim().isEmpty())
                sb.append(template.Label).append(": ").append(answer).append("\n");
            if (template.TableRowList != null)
                for (SDMDynamicFormBuilder.FormBuilderTableRowList row : template.TableRowList)
                    appendAnswers(sb, row.ColumnList);
        }
    }
}
