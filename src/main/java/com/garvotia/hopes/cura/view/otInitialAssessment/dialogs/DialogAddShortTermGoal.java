/*
 * Collects a short-term goal and a treatment plan in a modal dialog and passes them to a listener.
 * onCreateDialog inflates the form, connects the close icon and the add button, and returns an
 * AlertDialog that cannot be cancelled by the back key or an outside touch. addGoal rejects blank
 * input after trimming, then calls the static listener and closes the dialog. The listener is
 * static and must be set before the add button is tapped.
 */
package com.garvotia.hopes.cura.view.otInitialAssessment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.common.base.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;

public class DialogAddShortTermGoal extends MobiDialog {
    public interface DialogAddShortTermGoalListener{
        /**
         * Gets the goal text first and the treatment plan second, both trimmed and non-empty.
         */
        void onAddShortTermGoal(String value, String treatmentPlan);
    }
    /**
     * One listener shared by all instances of this dialog, so a later assignment replaces an
     * earlier one. While it is null, add has no effect and the dialog stays open.
     */
    public static DialogAddShortTermGoalListener _listener;
    public static String TAG="DialogAddShortTermGoal";
    /**
     * The argument Bundle is empty; the dialog takes no inputs.
     */
    public static DialogAddShortTermGoal newInstance() {
        DialogAddShortTermGoal dialogAddShortTermGoal = new DialogAddShortTermGoal();
        Bundle args = new Bundle();
        dialogAddShortTermGoal.setArguments(args);
        return dialogAddShortTermGoal;
    }

    AlertDialog.Builder builder;
    EditText et_short_tem_goal,et_treatment_plan;
    ImageView iv_close;
    Button btn_add_goal;
    /**
     * Held so that the close and add handlers can dismiss this dialog.
     */
    AlertDialog alertDialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent is passed because setView on the builder supplies the dialog's container.
        final View viewInflater = inflater.inflate(R.layout.dialog_add_shortterm_goal, null);
        et_short_tem_goal = viewInflater.findViewById(R.id.et_short_tem_goal);
        et_treatment_plan = viewInflater.findViewById(R.id.et_treatment_plan);
        btn_add_goal = viewInflater.findViewById(R.id.btn_add_goal);

        iv_close = viewInflater.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon closes the dialog directly, because cancelling is disabled below.
                alertDialog.dismiss();
            }
        });
        btn_add_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addGoal();
            }
        });
        builder = new AlertDialog.Builder(getLifecycleActivity());
        // Turns off the back key; with the outside-touch flag below, the user can leave only by
        // the close icon or a valid add.
        builder.setView(viewInflater).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    private void addGoal() {
        // The goal is validated before the plan. For example, "  " as the goal trims to empty and
        // shows only the goal toast, even when the plan is also blank.
        if (Strings.isNullOrEmpty(et_short_tem_goal.getText().toString().trim())){
            Toast.makeText(getContext(),"Enter Short term goal",Toast.LENGTH_SHORT).show();
        }else if (Strings.isNullOrEmpty(et_treatment_plan.getText().toString().trim())){
            Toast.makeText(getContext(),"Enter Treatment Plan",Toast.LENGTH_SHORT).show();
        }else{
            // With no listener set, neither the callback nor the dismiss runs.
            if (_listener != null) {
                _listener.onAddShortTermGoal(CommonFunctions.convertToString(et_short_tem_goal.getText().toString().trim()),
                        CommonFunctions.convertToString(et_treatment_plan.getText().toString().trim()));
                // Closes the dialog only after the listener has received both values.
                alertDialog.dismiss();
            }
        }
    }
}
