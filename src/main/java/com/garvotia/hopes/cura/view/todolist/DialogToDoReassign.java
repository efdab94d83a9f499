/*
 * A dialog fragment that reassigns one to-do item to one or more staff members. newInstance stores
 * the item in the arguments; onCreate reads it back, and onCreateDialog builds the view, runs
 * init, then runs rebindData. Tapping the Add link opens Dialog_SelectUsers, whose onUsersSelected
 * callback writes the chosen names to a label and the chosen IDs to a hidden TextView. Save
 * validates that ID list and posts it with the item's assignment ID through JSONWebService.
 * onJSONResponse then confirms, notifies the static listener and dismisses, while a failed save
 * leaves the dialog open.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.view.MobiDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMToDoListContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DialogToDoReassign extends MobiDialog
        implements CSpinner.CSpinnerListener,
        WebServiceInterface, JSONWebServiceInterface,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_SelectUsers.Dialog_SelectUsersListener {

    /**
     * Tag given to Dialog_SelectUsers and checked in onUsersSelected, so only selections made from
     * this dialog's Add link update the staff fields.
     */
    private static final String ACTIONASSIGNTOSTAFFSELECTION = "ACTIONASSIGNTOSTAFFSELECTION";

    /**
     * Static, so it is shared by every instance and must be set by the caller; it is called only
     * after a successful save.
     */
    public static IToDoListNewAction listener;

    public static final String TAG = "DialogToDoReassign";

    public static final String EXTRA_DATA = "EXTRA_DATA";

    private static final String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";

    public static final String STAFFCHOOSEFORREASSIGNTO="STAFFCHOOSEFORREASSIGNTO";

    Button btnSave;
    EditText edtDueDate;
    /**
     * hdReassignToStaffIDS is a hidden holder for the selected user IDs as comma-terminated text,
     * for example "12,34,"; it is the value that is validated and sent.
     */
    TextView lblReassignToStaffDetail, lnkAddReassignToStaff,hdReassignToStaffIDS;

    ImageView imgDueDate;

    private Calendar calDueDateTime;

    AlertDialog alertDialog;

    ToDoListItem mSelectedItem;

    /**
     * Use this factory rather than the constructor: onCreate reads the item from the arguments and
     * would fail if none were set.
     */
    public static DialogToDoReassign newInstance(ToDoListItem selectedItem) {
        DialogToDoReassign dialogAdd = new DialogToDoReassign();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, selectedItem);
        dialogAdd.setArguments(args);
        return dialogAdd;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedItem = (ToDoListItem) getArguments().getSerializable(EXTRA_DATA);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_todo_reassign, null);

        btnSave = (Button) dialogView.findViewById(R.id.btnPositive);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnNegative);

        edtDueDate = (EditText) dialogView.findViewById(R.id.edtDueDate);
        imgDueDate = (ImageView) dialogView.findViewById(R.id.imgDueDate);

        lblReassignToStaffDetail = (TextView) dialogView.findViewById(R.id.lblReassignToStaffDetail);
        hdReassignToStaffIDS = (TextView) dialogView.findViewById(R.id.hdReassignToStaffIDS);
        lnkAddReassignToStaff = (TextView) dialogView.findViewById(R.id.lnkAddReassignToStaff);


        // The due date is display-only here: the field is disabled and the picker icon is hidden,
        // so its click listener is not reachable by the user.
        edtDueDate.setEnabled(false);
        imgDueDate.setVisibility(View.INVISIBLE);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setTitle(getString(R.string.action_reassign));
        builder.setCancelable(true);
        // The later setCancelable(false) overrides the true set just above, so back-press does not
        // cancel the dialog.
        builder.setView(dialogView).setCancelable(false);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Order matters: init first shows the current time, then rebindData overwrites it with the
        // item's due time; both need the views found above.
        init();
        rebindData();

        imgDueDate.setOnClickListener(listenerDueTime);

        return alertDialog;
    }

    private void setLabels() {
         SpannableString content = new SpannableString("Add");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        lnkAddReassignToStaff.setText(content);
      }

    View.OnClickListener listenerReAssignToStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The current ID list is passed so the selection dialog can start from the existing
            // choice.
            String selectedUserIds = CommonFunctions.getTextViewValue(hdReassignToStaffIDS);

            Dialog_SelectUsers dlgSelectUser = Dialog_SelectUsers.newInstance(AppUtils.getUserBranchId(getLifecycleActivity()), ACTIONASSIGNTOSTAFFSELECTION, selectedUserIds);
            // The static listener on Dialog_SelectUsers points at this instance, so
            // onUsersSelected is delivered here.
            Dialog_SelectUsers._listener = DialogToDoReassign.this;
            dlgSelectUser.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectUsers");
        }
    };
    View.OnClickListener listenerDueTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(),
                    TAG,
                    ACTION_DUE_DATETIME,
                    "Due Date Time",
                    calDueDateTime);
        }
    };

    private void rebindData() {
        // With no item there is no record to reassign, so Save is hidden and the due date keeps
        // the current time set by init.
        if (mSelectedItem == null) {
            btnSave.setVisibility(View.GONE);
            return;
        }
        calDueDateTime = mSelectedItem.getDueCalendar();
        onDateTimePicker1SetAction(calDueDateTime, ACTION_DUE_DATETIME);
    }

    void init() {
        setLabels();
        attachListener();
        calDueDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calDueDateTime, ACTION_DUE_DATETIME);
    }

    private void attachListener() {
        lnkAddReassignToStaff.setOnClickListener(listenerReAssignToStaffAdd);

    }

    /**
     * Builds the reassign request from the item's assignment ID and the selected staff IDs. The
     * JSON callbacks below receive the outcome.
     */
    private void saveData() {
        if (!validateData()) return;
        SDMToDoListContainer.SDMToDoListReassign request = new
                SDMToDoListContainer.SDMToDoListReassign(getLifecycleActivity());
        request.recordID = CommonFunctions.getIntValue(mSelectedItem.taskAssignID);
          // Strips the trailing comma left by onUsersSelected, so "12,34," is sent as "12,34".
          request.reAssignToStaffIDs = CommonFunctions.trimEnd(CommonFunctions.getTextViewValue(hdReassignToStaffIDS), ",");
        JSONWebService.doReAssignToDoList(225,this, request);
    }

    private boolean validateData() {
        String error = "";

        // Blank or missing IDs mean no staff was chosen, so a validation toast is shown and
        // nothing is sent.
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(hdReassignToStaffIDS))) {
            error = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_assignto);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), error);
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive errorString, String warningString, int MethodId) {
        // Ignores late callbacks once the fragment is detached.
        if (!isAdded()) return;
    }

    @Override
    public void onParse(int requestCode, Response responseModel) {
        if (!isAdded()) return;
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String action) {
        // Only the due-time action updates the field; it formats the calendar with the user's
        // date-time format.
        if (action.equalsIgnoreCase(ACTION_DUE_DATETIME)) {
            calDueDateTime = calendar;
            edtDueDate.setText(CommonUtils.getFormattedDate(calDueDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestCode, MobiException exception) {
        if (!isAdded()) return;
        // Shows a generic failure message; the dialog stays open so the user can retry.
        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String responseString, int requestCode) {
        if (!isAdded()) return;
        Gson gson = new Gson();
        // The response is read as a saved-record result; success requires a non-null result, a
        // Result greater than 0 and a successful Status.
        ResponseModel.SaveRecordReturnsLong result = gson.fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);

        if (result != null && result.Result > 0 && result.Status != null && result.Status.isSuccess()) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
        } else {
            // On any failure the method returns silently, without notifying or dismissing.
            return;
        }

        // The listener is told first so the owning list can refresh, then the dialog closes.
        if (listener != null) listener.handleToDoListNewAction();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onError(int requestCode, MobiException ex) {
    }

    @Override
    public void onUsersSelected(String tag, ArrayList<UserModel> selectedUsers) {
        // A null selection leaves the previously chosen staff unchanged.
        if (selectedUsers == null) return;
        StringBuilder selectedIDs = new StringBuilder();
        StringBuilder selectedNames = new StringBuilder();
        for (UserModel user : selectedUsers) {
            // Each ID ends with "," and each name with ", ": users 12 "Ann" and 34 "Bo" give
            // "12,34," and "Ann, Bo, ". An empty list sets both fields to "".
            selectedIDs.append(CommonFunctions.convertToString(user.UserID) + ",");
            selectedNames.append(CommonFunctions.convertToString(user.UserDisplayName) + ", ");
        }

        if (CommonFunctions.ifStringsSame(tag, ACTIONASSIGNTOSTAFFSELECTION)) {
            lblReassignToStaffDetail.setText(selectedNames.toString());
            hdReassignToStaffIDS.setText(selectedIDs.toString());
        }
    }
}
