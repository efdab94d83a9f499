/*
 * Edits one general question's free-text details and writes them to the local store. newInstance
 * sets the title, record ID and question on the fields and also copies them into the arguments,
 * with the question as JSON. onCreateDialog reads the arguments back only when the question field
 * is empty. The four text boxes start from the question's current values. OK copies them, with the
 * record ID and title, onto the question before addGeneralQuestion stores it, while Cancel leaves
 * the question unchanged.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.OralHealthGeneralQuestionSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.GeneralQuestionItem;
import com.garvotia.hopes.cura.R;

/**
 * Takes the details of an oral health general question answered Yes: assessment details, goals,
 * treatment and additional information. OK keeps them in the local general question store under
 * the question's record ID, where the oral entry reads them when it saves.
 */
public class OralHealthGeneralQuestionDialog extends DialogFragment {
    String title;
    int recordID;
    GeneralQuestionItem question;

    public static OralHealthGeneralQuestionDialog newInstance(Context context, String title, int recordID, GeneralQuestionItem question) {
        OralHealthGeneralQuestionDialog dialog = new OralHealthGeneralQuestionDialog();
        dialog.title = title;
        dialog.recordID = recordID;
        dialog.question = question;
        // kept for when the system recreates the dialog (a rotation, say)
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putInt("RECORD_ID", recordID);
        args.putString("QUESTION", new Gson().toJson(question));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After the system recreates the dialog the fields are empty, so they are rebuilt from the
        // arguments. The question is then a copy parsed from JSON, not the caller's object.
        if (question == null && getArguments() != null) {
            title = getArguments().getString("TITLE");
            recordID = getArguments().getInt("RECORD_ID");
            question = new Gson().fromJson(getArguments().getString("QUESTION"), GeneralQuestionItem.class);
        }
        View view = View.inflate(getActivity(), R.layout.dialog_oralhealth_generalquestion, null);
        ((TextView) view.findViewById(R.id.txtQuestion)).setText(title);
        final EditText edtAssessmentDetails = view.findViewById(R.id.edtAssessmentDetails);
        final EditText edtGoals = view.findViewById(R.id.edtGoals);
        final EditText edtTreatment = view.findViewById(R.id.edtTreatment);
        final EditText edtAdditionalInformation = view.findViewById(R.id.edtAdditionalInformation);
        edtAssessmentDetails.setText(question.getQuestionAssessmentDetail());
        edtGoals.setText(question.getGoals());
        edtTreatment.setText(question.getTreatment());
        edtAdditionalInformation.setText(question.getAdditionalInformation());
        return new AlertDialog.Builder(getActivity()).setView(view)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The question is changed in place, so a caller still holding the same
                        // object sees the new values; the record ID becomes the question ID as a
                        // string.
                        question.setQuestionID(CommonFunctions.convertToString(recordID));
                        question.setQuestion(title);
                        question.setQuestionAssessmentDetail(edtAssessmentDetails.getText().toString());
                        question.setGoals(edtGoals.getText().toString());
                        question.setTreatment(edtTreatment.getText().toString());
                        question.setAdditionalInformation(edtAdditionalInformation.getText().toString());
                        // A new helper is made for each save, using the dialog's activity.
                        new OralHealthGeneralQuestionSQLiteHelper(getActivity()).addGeneralQuestion(question);
                    }
                })
                .setNegativeButton("Cancel", null).create();
    }
}
