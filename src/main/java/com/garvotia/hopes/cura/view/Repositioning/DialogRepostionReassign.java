package com.garvotia.hopes.cura.view.Repositioning;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reassigns a repositioning task to other staff, chosen from the branch's users. */
public class DialogRepostionReassign extends MobiDialog implements Dialog_SelectUsers.Dialog_SelectUsersListener, JSONWebServiceInterface {

    public interface IRepositionListNewAction {
        void handleRepositionListNewAction();
    }

    public static IRepositionListNewAction listener;
    RequestBedSoreTurning.DataContractRepositioningItems item;

    public static DialogRepostionReassign newInstance(RequestBedSoreTurning.DataContractRepositioningItems item, PatientProfile theResident) {
        DialogRepostionReassign dialog = new DialogRepostionReassign();
        Bundle args = new Bundle();
        args.putSerializable("ITEM", item);
        args.putSerializable("THE_RESIDENT", theResident);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        item = (RequestBedSoreTurning.DataContractRepositioningItems) getArguments().getSerializable("ITEM");
        Dialog_SelectUsers select = Dialog_SelectUsers.newInstance(AppUtils.getUserBranchId(getLifecycleActivity()), "REASSIGN", "");
        Dialog_SelectUsers._listener = this;
        select.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectUsers");
        return new AlertDialog.Builder(getLifecycleActivity()).setTitle("Reassign").setMessage("Choose the staff to reassign the task to.")
                .setNegativeButton("Cancel", null).create();
    }

    @Override
    public void onDestroy() {
        if (Dialog_SelectUsers._listener == this) Dialog_SelectUsers._listener = null;
        super.onDestroy();
    }

    @Override
    public void onUsersSelected(String tag, ArrayList<UserModel> selectedUsers) {
        if (selectedUsers == null || selectedUsers.isEmpty() || item == null) return;
        StringBuilder ids = new StringBuilder();
        for (UserModel user : selectedUsers) ids.append(ids.length() == 0 ? "" : ",").append(user.UserID);
        RequestBedSoreTurning.SDMRepositioningReassign request = new RequestBedSoreTurning.SDMRepositioningReassign(getLifecycleActivity());
        JSONObject json = new JSONObject();
        try {
            json.put("TokenID", SharedPreferenceUtils.getTokenId(getLifecycleActivity()));
            json.put("ClientTypeID", "1");
            json.put(request.FIELD_RECORDID, item.RepositioningDetailID);
            json.put(RequestBedSoreTurning.SDMRepositioningReassign.FIELD_TASK_DETAIL_ID, CommonFunctions.convertToString(item.TaskDetaildID));
            json.put(RequestBedSoreTurning.SDMRepositioningReassign.FIELD_TASK_AssignedToIDs, CommonFunctions.convertToString(item.AssignedToIDs));
            json.put(request.FIELD_REASSIGNTOSTAFFIDS, ids.toString());
        } catch (JSONException e) {
            return;
        }
        new JSONWebServiceAsyncTaskPost(json.toString(), request.METHOD_NAME, this, 1, getLifecycleActivity()).execute();
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonData, int requestCode) {
        if (status != null && status.isSuccess()) {
            if (listener != null) listener.handleRepositionListNewAction();
            if (isAdded()) dismiss();
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
    }
}
