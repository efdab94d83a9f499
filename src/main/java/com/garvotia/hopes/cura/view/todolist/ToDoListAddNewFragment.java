/*
 * Fragment that collects a new to-do item (subject, description, priority, optional residents,
 * assigned staff, due date and time) and sends it to the server. onCreateView binds the widgets,
 * wires the click listeners, starts a resident load, fills the priority spinner, applies any
 * globally selected resident and then the save permission. The date picker and the selection
 * dialogs report back through the listener callbacks, matched by action strings; they write names
 * into visible labels and comma-terminated IDs into hidden TextViews. Saving validates these
 * fields, builds a request from them and calDueDate, shows progress and sends request 211.
 * onJSONResponse or onJSONError hides the progress, shows a toast and, after a successful save,
 * calls the static listener.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectUsers;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMToDoListContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResident;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class ToDoListAddNewFragment extends MobiFragment implements
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        JSONWebServiceInterface,
        CSpinner.CSpinnerListener,
        Dialog_SelectResidents.Dialog_SelectResidentsListener,
        Dialog_SelectUsers.Dialog_SelectUsersListener {

    /**
     * Filled only from a request 175 reply in onJSONResponse, after
     * CustomDataEncryptionHelper.GetEncrypted processes it; it stays null until then.
     */
    private ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> residentList;

    /**
     * Action key passed to the date-time picker and checked again in onDateTimePicker1SetAction,
     * so only this picker's result updates the due date.
     */
    private static final String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";

    EditText edtSubject, edtDescription;
    CSpinner spinPriority;
    CheckBox chkBelongsToResident;
    /**
     * The hd* TextViews hold the selected IDs as comma-terminated text, such as "7,9,", while the
     * lbl* views show the matching names.
     */
    TextView lblAssignToStaffDetail, hdAssignToStaffIDS, lnkAssignToStaff;
    EditText edtDueDate;
    ImageView imgDueDateTime;

    ViewGroup lltDueDateContainer;

    Button btnSave, btnCancel;

    /**
     * Action keys tell onUsersSelected and onResidentsSelected which field a dialog result belongs
     * to; a result with any other action is ignored.
     */
    private static final String ACTIONASSIGNTOSTAFFSELECTION = "ACTIONASSIGNTOSTAFFSELECTION";
    public static final String RESIDENTCHOOSEFORINVOLVED = "RESIDENTCHOOSEFORINVOLVED";

    TextView lblInvolvedResidentDetail, hdInvolvedResidentIDS, lnkAddInvolvedResident;

    /**
     * Defaults to the moment the fragment is built and seeds the picker, but validation checks
     * edtDueDate, so the user must still pick a date once before saving.
     */
    private Calendar calDueDate = Calendar.getInstance();

    /**
     * Static, so one receiver is shared by every instance of this fragment; code elsewhere sets
     * it, and a null value just skips the post-save callback.
     */
    public static IToDoListNewAction listener;

    public static final String TAG = "ToDoListAddNewFragment";

    public ToDoListAddNewFragment() {
    }

    public static ToDoListAddNewFragment newInstance() {
        return new ToDoListAddNewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order matters: toggleRelatedToResident must run before checkAndSelectResident, or
        // the toggle would show the add-resident link again for the locked, checked box.
        View view = inflater.inflate(R.layout.layout_todolist_add, container, false);

        edtSubject = (EditText) view.findViewById(R.id.edtSubject);
        edtDescription = (EditText) view.findViewById(R.id.edtDescription);
        spinPriority = (CSpinner) view.findViewById(R.id.spinPriority);
        chkBelongsToResident = (CheckBox) view.findViewById(R.id.chkBelongsToResident);
        lblAssignToStaffDetail = (TextView) view.findViewById(R.id.lblAssignToStaffDetail);
        hdAssignToStaffIDS = (TextView) view.findViewById(R.id.hdAssignToStaffIDS);
        lnkAssignToStaff = (TextView) view.findViewById(R.id.lnkAssignToStaff);

        edtDueDate = (EditText) view.findViewById(R.id.edtDueDate);
        imgDueDateTime = (ImageView) view.findViewById(R.id.imgDueDateTime);

        lltDueDateContainer = (ViewGroup) view.findViewById(R.id.lltDueDateContainer);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);

        lblInvolvedResidentDetail = (TextView) view.findViewById(R.id.lblInvolvedResidentDetail);
        hdInvolvedResidentIDS = (TextView) view.findViewById(R.id.hdInvolvedResidentIDS);
        lnkAddInvolvedResident = (TextView) view.findViewById(R.id.lnkAddInvolvedResident);

        setLabels();

        attachEvent();

        loadResident();

        bindPrioritySpinner();

        toggleRelatedToResident();

        checkAndSelectResident();

        handlePermission();

        return view;
    }

    private void handlePermission() {
        // The save flag is set when either the resident to-do menu or the general my-to-do menu
        // allows adding; displaySaveButton runs in both cases.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_TODOLIST") || PermissionHelper.GeneralMenuCanAdd("TABL_G_MYTODOLIST")) {
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
        }

        PermissionButtonHelper.displaySaveButton(btnSave);
    }


    private void setLabels() {
        chkBelongsToResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.relatedtoresident));
        // A single underlined "Add" span object is shared by both link TextViews.
        SpannableString spannableString = new SpannableString("Add");
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        lnkAssignToStaff.setText(spannableString);
        lnkAddInvolvedResident.setText(spannableString);
    }

    /**
     * When a resident is already selected in the app, this builds a one-item list from it, locks
     * the checkbox as checked and hides the add link. It then reuses onResidentsSelected with the
     * involved-resident action, so the hidden ID field and label are filled as if picked from the
     * dialog.
     */
    private void checkAndSelectResident() {
        if (MobiApplication.theSelectedResident != null) {
            ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> list = new ArrayList<>();
            SDMResidentDetailsContainer.DataContractResidentProfile residentProfile = new SDMResidentDetailsContainer.DataContractResidentProfile();
            residentProfile.ResidentReferenceNo = MobiApplication.theSelectedResident.getPatientReferenceNo();
            residentProfile.ResidentName = MobiApplication.theSelectedResident.getPatientName();
            list.add(residentProfile);

            chkBelongsToResident.setChecked(true);
            chkBelongsToResident.setEnabled(false);
            lnkAddInvolvedResident.setVisibility(View.GONE);
            onResidentsSelected(RESIDENTCHOOSEFORINVOLVED, list, null);
        }
    }

    private void attachEvent() {
        imgDueDateTime.setOnClickListener(listenerDueDateTime);

        chkBelongsToResident.setOnClickListener(listenerRelatedToResidentCheckbox);

        btnSave.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);

        lnkAssignToStaff.setOnClickListener(listenerAssignToStaffAdd);

        lnkAddInvolvedResident.setOnClickListener(listenerInvolvedResidentAdd);

    }

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel leaves the screen through the activity's back handling; nothing is saved.
            getLifecycleActivity().onBackPressed();
        }
    };


    View.OnClickListener listenerRelatedToResidentCheckbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleRelatedToResident();
        }
    };

    View.OnClickListener listenerDueDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The picker opens at the current calDueDate, so reopening it starts from the last
            // chosen value.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_DUE_DATETIME, "Date Time", calDueDate);
        }
    };


    /**
     * Checks run in a fixed order, and the first failure shows one toast and returns false. The
     * resident check applies only while the checkbox is ticked. The staff and resident checks read
     * the hidden ID fields, so text in the labels alone does not pass.
     */
    private boolean validateData() {
        if (CommonFunctions.isEditorNullOrEmpty(edtSubject)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_subject);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }
        if (CommonFunctions.isEditorNullOrEmpty(edtDescription)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.label_description);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        if (chkBelongsToResident.isChecked()) {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(hdInvolvedResidentIDS))) {
                String resLbl = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.relatedtoresident);
                String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), resLbl);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
                return false;
            }
        }

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(hdAssignToStaffIDS))) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_assignto);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }

        if (CommonFunctions.isEditorNullOrEmpty(edtDueDate)) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_duedate);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), message);
            return false;
        }
        return true;
    }

    private void saveData() {
        // A failed validation returns before anything is sent, so no progress indicator is shown.
        if (validateData() == false)
            return;

        SDMToDoListContainer.SDMToDoListSave jsonRequest = new SDMToDoListContainer.SDMToDoListSave(getLifecycleActivity());
        jsonRequest.recordID = 0;
        jsonRequest.subject = CommonFunctions.getEditTextValue(edtSubject);
        jsonRequest.description = CommonFunctions.getEditTextValue(edtDescription);
        jsonRequest.priority = SpinnerTextValueData.getSelectedValue(spinPriority);
        // When the box is unticked, patientRefNos is blanked even if residents were picked
        // earlier; the hidden field still holds them, and ticking the box again sends them.
        if (chkBelongsToResident.isChecked()) {
            // trimEnd is given the trailing "," that onResidentsSelected leaves; for example,
            // "12,15," is sent as "12,15". Staff IDs below get the same treatment.
            jsonRequest.patientRefNos = CommonFunctions.trimEnd(CommonFunctions.getTextViewValue(hdInvolvedResidentIDS), ",");
        } else {
            jsonRequest.patientRefNos = "";
        }
        jsonRequest.assignToStaffIDs = CommonFunctions.trimEnd(CommonFunctions.getTextViewValue(hdAssignToStaffIDS), ",");
        jsonRequest.dueDate = CommonUtils.converClienttoServer(calDueDate);

        // Hidden when any reply reaches onJSONResponse or onJSONError.
        showProgressIndicator();

        // Request ID 211 is what onJSONResponse and onJSONError use to tell a save reply from the
        // resident load.
        JSONWebService.doSaveToDoList(211, this, jsonRequest);

    }

    /**
     * This only shows or hides the add link; it leaves the selected residents and their label as
     * they are.
     */
    private void toggleRelatedToResident() {
        int visibilityFlag = View.GONE;
        if (chkBelongsToResident.isChecked()) {
            visibilityFlag = View.VISIBLE;
        }
        lnkAddInvolvedResident.setVisibility(visibilityFlag);
    }

    private void loadResident() {
        // The resident load and a save share one progress indicator, and any reply hides it
        // whatever its request ID.
        showProgressIndicator();

        // The progress indicator is hidden in onJSONResponse or onJSONError.
        WSHResident.getInstance().loadResidentForBranch(getLifecycleActivity(), this, false);
    }

    private void bindPrioritySpinner() {
        ArrayList<SpinnerTextValueData> list = DataModal.getPriority();
        // If DataModal.getPriority gives null, the spinner is left without an adapter.
        if (list == null) return;

        spinPriority.isActivated = true;
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), list, spinPriority.isActivated);
        spinPriority.setAdapter(adapter);
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCalendar, String action) {
        if (CommonFunctions.ifStringsSame(ACTION_DUE_DATETIME, action)) {
            // The picker's calendar replaces calDueDate, and saveData later converts this same
            // object for the request.
            this.calDueDate = selectedCalendar;
            edtDueDate.setText(CommonUtils.getFormattedDate(this.calDueDate, CommonFunctions.getUserDateTimeFormat()));

        }
    }


    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    @Override
    public void onCSpinnerActivated(CSpinner cspinner) {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResult, int requestId) {
        // The guard stops a reply that arrives after the fragment is detached from touching views
        // or the activity.
        if (isAdded() == false)
            return;

        hideProgressIndicator();
        // Reply 175 is parsed as a resident profile list. A null container or Result leaves
        // residentList as it was, with no message.
        if (requestId == 175) {
            Gson gson = new Gson();

            SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate container = gson.fromJson(jsonResult, SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate.class);

            if ((container != null) && (container.Result != null)) {
                residentList = CustomDataEncryptionHelper.GetEncrypted(container.Result, true);

            }

        }else if (requestId == 211) {
            Gson gson = new Gson();

            ResponseModel.SaveRecordReturnsLong container = gson.fromJson(jsonResult, ResponseModel.SaveRecordReturnsLong.class);

            boolean isFinalSuccess = false;
            // A save counts as successful only if both Result is above zero and Status reports
            // success. Any other reply gets no toast and no callback, though the progress
            // indicator is already hidden.
            if ((container != null) && (container.Result > 0)) {

                if ((container.Status != null) && (container.Status.isSuccess())) {
                    String message = "Saved Successfully.";
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), message);
                    isFinalSuccess = true;
                    if (isFinalSuccess) {
                        // The static field is copied to a local before the null check and the
                        // call.
                        IToDoListNewAction l = listener;
                        if (l != null) {
                            l.handleToDoListNewAction();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException ex) {
        if (isAdded() == false)
            return;

        hideProgressIndicator();
        // Only a failed save shows the retry toast; a failed resident load just hides the progress
        // indicator.
        if (requestId == 211) {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Failed to save the data, Please try again.");
        }
    }

    @Override
    public void onJSONParse(int requestId, Response responseObj) {

    }


    @Override
    public void onResidentsSelected(String action, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> selectedResidentList, ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> chieForResidentList) {
        // A null list leaves the current selection as it is. An empty list clears both the label
        // and the hidden IDs to empty text.
        if (selectedResidentList == null)
            return;

        StringBuilder sb = new StringBuilder();
        StringBuilder sbname = new StringBuilder();

        // Each reference number ends with "," and each name with ", ". For example, residents 12
        // (A) and 15 (B) give IDs "12,15," and label "A, B, ".
        for (SDMResidentDetailsContainer.DataContractResidentProfile res : selectedResidentList) {
            sb.append(CommonFunctions.convertToString(res.ResidentReferenceNo) + ",");
            sbname.append(CommonFunctions.convertToString(res.ResidentName) + ", ");
        }
        if (CommonFunctions.ifStringsSame(action, RESIDENTCHOOSEFORINVOLVED)) {
            lblInvolvedResidentDetail.setText(sbname.toString());
            hdInvolvedResidentIDS.setText(sb.toString());
        }
    }
    @Override
    public void onUsersSelected(String action, ArrayList<UserModel> selectedUsers) {
        if (selectedUsers == null)
            return;

        StringBuilder sb = new StringBuilder();
        StringBuilder sbname = new StringBuilder();

        for (UserModel model : selectedUsers) {
            sb.append(CommonFunctions.convertToString(model.UserID) + ",");
            sbname.append(CommonFunctions.convertToString(model.UserDisplayName) + ", ");
        }
        if (CommonFunctions.ifStringsSame(action, ACTIONASSIGNTOSTAFFSELECTION)) {
            lblAssignToStaffDetail.setText(sbname.toString());
            hdAssignToStaffIDS.setText(sb.toString());
        }
    }
     View.OnClickListener listenerAssignToStaffAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String existingUsers = CommonFunctions.getTextViewValue(hdAssignToStaffIDS);
            // The current comma-terminated IDs are passed along with the user's branch ID and the
            // action key that onUsersSelected checks.
            Dialog_SelectUsers dialogFragment = Dialog_SelectUsers.newInstance(AppUtils.getUserBranchId(getLifecycleActivity()), ACTIONASSIGNTOSTAFFSELECTION, existingUsers);
            // The dialog's listener is a static field, so it is pointed at this fragment before
            // the dialog is shown.
            Dialog_SelectUsers._listener = ToDoListAddNewFragment.this;
            dialogFragment.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectUsers");
        }
    };

    private View.OnClickListener listenerInvolvedResidentAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String resCommaSaperated = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            // With no stored login user there is no branch ID to pass, so the click does nothing.
            ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            if (loginUser == null)
                return;

            // Opens the resident dialog for the user's branch, with the current resident IDs and
            // the involved-resident action, and again sets the static listener before showing it.
            Dialog_SelectResidents residents = Dialog_SelectResidents.newInstance("BRANCH", CommonFunctions.getIntValue(loginUser.getUserBranchID()), RESIDENTCHOOSEFORINVOLVED, resCommaSaperated);
            Dialog_SelectResidents._listener = ToDoListAddNewFragment.this;
            residents.show(getLifecycleActivity().getSupportFragmentManager(), "Dialog_SelectResidents");

        }
    };


}// end class
