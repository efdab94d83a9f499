package com.garvotia.hopes.cura.view.PCP;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;

/**
 * Adds a service objective to a goal, or renames the one it is given. Shown on the platform
 * fragment manager from a goal row; the result goes to the goal listener.
 */
public class ServiceObjectAddDialog extends DialogFragment {
    public static final String TAG = "ServiceObjectAddDialog";
    /**
     * Shared by every instance; the goal row sets it before show().
     */
    public static PCPGoalListAdapter.GoalInterface mListener;

    SDMPCPContainer.DataContractServiceObject theObject;
    int goalID;

    public ServiceObjectAddDialog newInstance(SDMPCPContainer.DataContractServiceObject theObject, int goalID) {
        ServiceObjectAddDialog dialog = new ServiceObjectAddDialog();
        dialog.theObject = theObject;
        dialog.goalID = goalID;
        dialog.setRetainInstance(true);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText edtName = new EditText(getActivity());
        edtName.setHint("Service Objective");
        if (theObject != null)
            edtName.setText(CommonFunctions.convertToString(theObject.ServiceObjectiveName));
        return new AlertDialog.Builder(getActivity())
                .setTitle("Service Objective")
                .setView(edtName)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = edtName.getText().toString().trim();
                        if (name.length() == 0 || mListener == null)
                            return;
                        SDMPCPContainer.DataContractServiceObject objective = theObject != null ? theObject : new SDMPCPContainer.DataContractServiceObject();
                        objective.ServiceObjectiveName = name;
                        objective.GoalID = goalID;
                        mListener.onServiceObjectAdd(objective, goalID);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

    /**
     * Told when a service objective has been saved.
     */
    public interface iServiceObjectInterface {
        void onServiceObjectSave(SDMPCPContainer.DataContractServiceObject theObject);
    }
}
