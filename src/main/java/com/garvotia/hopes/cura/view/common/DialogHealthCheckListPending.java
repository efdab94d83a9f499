/*
 * Shows a "Pending" dialog for a health checklist item. The user can either defer the item to
 * themselves or reassign it to another caregiver with a priority, and the choice is saved as a
 * task through a JSON web service. The arguments carry the checklist, log, resident and branch
 * identifiers. onCreateDialog reads them, builds the views, fills the priority spinner from local
 * master lookup rows and asks for the caregiver list over SOAP. The caregiver reply comes back
 * through onResponse and onParse, which store the users and rebind the assign-to spinner. The
 * positive button checks the form and sends the task with action 167, and a successful reply
 * closes the dialog.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garvotia.hopes.cura.view.MobiDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestGetUserListRecord;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the listener for its own spinners, both web-service callback styles and the date-time
 * picker, so every asynchronous result comes back to this instance.
 */
public class DialogHealthCheckListPending extends MobiDialog implements CSpinner.CSpinnerListener, WebServiceInterface, JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener
{
    public static final String TAG = "DialogHealthCheckListPending";
    /**
     * Action key passed to the date-time picker and matched, ignoring case, when the chosen time
     * comes back.
     */
    private static final String ACTION_DUE_DATETIME = "ACTION_DUE_DATETIME";

    /**
     * Tag of the fragment that opened the dialog, read from the arguments and used by GetListener
     * to find that fragment.
     */
    public String callingFragmentTag = "";

    CSpinner spinPriority, spinAssignTo;
    RadioButton rdoTypeDefered, rdoTypeReassign;
    LinearLayout lltReassignUser, lltPriority;
    EditText edtDueDate, edtReason;
    ImageView imgDueDate;
    /**
     * Created once and cleared by bindPriority before each refill, so binding again does not
     * duplicate entries.
     */
    ArrayList<SpinnerTextValueData> listPriority = new ArrayList<SpinnerTextValueData>();
    /**
     * Stays null until the caregiver list from action 26 is parsed; while it is null,
     * bindCaregiverSpinner gives the assign-to spinner a null adapter.
     */
    ArrayList<User> listCaregiver;
    ArrayList<SpinnerTextValueData> listAssignTo;
    long selectedCheckListID, selectedLogID;
    /**
     * Starts at the current time in init and is replaced by whatever Calendar the picker returns;
     * saveData converts it to the server format.
     */
    private Calendar calDueDateTime;
    private String selectedBranchID;
    private String _residentRefNo;

    /**
     * The bundle keys written here must match the ones read in onCreateDialog; a missing key reads
     * back as 0 for the longs and null for the strings.
     */
    public static DialogHealthCheckListPending newInstance(String callingFragmentTag, long checkListID, long logID, String residentRefNo, String branchID)
    {
        DialogHealthCheckListPending f = new DialogHealthCheckListPending();

        Bundle args = new Bundle();
        args.putString("CallingFragmentTag", callingFragmentTag);

        args.putLong("CheckListID", checkListID);
        args.putLong("CheckListLogID", logID);
        args.putString("ResidentRefNo", residentRefNo);
        args.putString("BranchID", branchID);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Keeps the soft keyboard hidden when the dialog window appears, instead of opening it for
        // the first text field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The values are read from the arguments bundle, so they come back from it if the system
        // recreates the dialog fragment.
        callingFragmentTag = getArguments().getString("CallingFragmentTag");
        selectedCheckListID = getArguments().getLong("CheckListID");
        selectedLogID = getArguments().getLong("CheckListLogID");
        _residentRefNo = getArguments().getString("ResidentRefNo");
        selectedBranchID = getArguments().getString("BranchID");
        GetListener(callingFragmentTag);

        // Inflating through a Holo Light themed context gives the layout that theme whatever the
        // activity's own theme is.
        LayoutInflater layoutInflater = (LayoutInflater) new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.dialog_healthchecklistpending, null);

        final Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) view.findViewById(R.id.btnNegative);

        spinPriority = (CSpinner) view.findViewById(R.id.spinPriority);
        // Both spinners report back through onCSpinnerActivated, which rebinds whichever one
        // fired.
        spinPriority.listener = this;

        spinAssignTo = (CSpinner) view.findViewById(R.id.spinAssignTo);
        spinAssignTo.listener = this;

        RadioGroup rdgType = (RadioGroup) view.findViewById(R.id.rdgType);
        rdoTypeDefered = (RadioButton) view.findViewById(R.id.rdoTypeDefered);
        rdoTypeReassign = (RadioButton) view.findViewById(R.id.rdoTypeReassign);

        lltReassignUser = (LinearLayout) view.findViewById(R.id.lltReassignUser);
        lltPriority = (LinearLayout) view.findViewById(R.id.lltPriority);

        edtDueDate = (EditText) view.findViewById(R.id.edtDueDate);
        edtReason = (EditText) view.findViewById(R.id.edtReason);

        imgDueDate = (ImageView) view.findViewById(R.id.imgDueDate);

        // listCaregiver is still null at this point, so the assign-to spinner starts with no
        // adapter until the caregiver list arrives.
        bindCaregiverSpinner();
        bindPriority();

        // Because these are layout buttons and not builder buttons, the dialog stays open when a
        // check or a save fails; it closes only through dismiss in the success paths.
        btnPositive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                saveData();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        // Switching between defer and reassign only changes which rows are visible; values already
        // chosen stay in the spinners.
        rdgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i)
            {
                toggleMode();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Pending");
        builder.setCancelable(true);
        // The later setCancelable(false) overrides the earlier true, so the builder ends up
        // non-cancelable, and the next lines stop outside touches from closing it.
        builder.setView(view).setCancelable(false);

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        // init needs the views found above, because toggleMode reads the radio buttons and the due
        // date is written into edtDueDate.
        init();
        loadCareGiverList();

        imgDueDate.setOnClickListener(listenerDueTime);
        return dialog;
    }

    void init()
    {
        // Applies the row visibility for whichever radio button the layout starts with checked,
        // since no change event fires for the initial state.
        toggleMode();
        calDueDateTime = Calendar.getInstance();
        // Sending the fresh Calendar through the picker callback reuses its formatting, so
        // edtDueDate shows the current date and time from the start.
        onDateTimePicker1SetAction(this.calDueDateTime, ACTION_DUE_DATETIME);
    }

    void toggleMode()
    {
        // Both rows are hidden first, so they stay hidden in defer mode and when neither button is
        // checked; only reassign shows them again.
        lltReassignUser.setVisibility(View.GONE);
        lltPriority.setVisibility(View.GONE);

        if (rdoTypeDefered.isChecked())
        {
        }
        else if (rdoTypeReassign.isChecked())
        {
            lltReassignUser.setVisibility(View.VISIBLE);
            lltPriority.setVisibility(View.VISIBLE);
        }
    }

    private void bindCaregiverSpinner()
    {
        // Runs at creation, on spinner activation and after parsing; before the list arrives it
        // sets a null adapter.
        if (listCaregiver != null)
        {
            SpinnerHelper sh = new SpinnerHelper();
            // listAssignTo is rebuilt from listCaregiver each time, and saveData later reads the
            // chosen user's value from it.
            listAssignTo = sh.getSpinnerTextValueDataListForCaretaker(listCaregiver);
            try
            {
                // Any exception while creating or setting the adapter is caught and dropped, which
                // leaves the spinner's previous adapter in place.
                SpinnerSimpleTextAdapter spAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listAssignTo, spinAssignTo.isActivated);
                spinAssignTo.setAdapter(spAdapter);
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            spinAssignTo.setAdapter(null);
        }
    }

    /**
     * Finds the calling fragment by tag and casts it to the listener type; if the fragment is
     * absent, does not implement the interface, or the lookup throws, it returns null.
     */
    public DialogHealthCheckListPendingListener GetListener(String callingFragmentTag)
    {
        DialogHealthCheckListPendingListener listener = null;
        try
        {
            Fragment targetFragment = AppUtils.getFragmentFromList(getLifecycleActivity().getSupportFragmentManager(), callingFragmentTag);
            if (targetFragment != null)
            {
                listener = (DialogHealthCheckListPendingListener) targetFragment;
            }
        }
        catch (Exception e)
        {

        }
        return listener;
    }

    void bindPriority()
    {
        // Clearing first matters because this runs again each time the priority spinner is
        // activated.
        listPriority.clear();

        MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(getLifecycleActivity());
        // Priorities come from the local SQLite master lookup rows with code TASKPRIORITY, not
        // from a web service.
        List<MasterLookup> responseMasterLookup = masterLookupSQLiteHelper.getMasterLookupByCode("TASKPRIORITY");
        for (int k = 0; k < responseMasterLookup.size(); k++)
        {
            MasterLookup newLookup = responseMasterLookup.get(k);
            SpinnerTextValueData newSpinnerObject = new SpinnerTextValueData();
            newSpinnerObject.text = newLookup.getMasterLookupName();
            // Each entry's value is the lookup ID as a string, which saveData turns back into a
            // long; an ID of 3 becomes "3" here and 3 in taskPriority.
            newSpinnerObject.value = CommonFunctions.convertToString(newLookup.getMasterLookupID());
            listPriority.add(newSpinnerObject);
        }

        SpinnerSimpleTextAdapter spAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listPriority, spinPriority.isActivated);
        spinPriority.setAdapter(spAdapter);
    }

    private void loadCareGiverList()
    {
        RequestGetUserListRecord requestGetList = new RequestGetUserListRecord(getLifecycleActivity());
        // Action 26 routes the reply to the caregiver branch of onResponse and onParse.
        WebService.doGetUserListRecord(26, DialogHealthCheckListPending.this, requestGetList, false);
    }

    View.OnClickListener listenerDueTime = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // The picker opens at the current calDueDateTime and reports the choice back through
            // onDateTimePicker1SetAction with ACTION_DUE_DATETIME.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_DUE_DATETIME, "Due Date Time", calDueDateTime);
        }
    };

    private void saveData()
    {
        String enterRequestMessage = "";
        String selectRequestMessage = "";
        String taskName = "";
        String reason = CommonFunctions.getEditTextValue(edtReason);
        String assignTo = "";
        String priority = "";
        String dueDate = "";
        long logID = selectedLogID;

        // In reassign mode both spinners must be activated before anything else is checked; the
        // first failed check shows a toast and returns without sending anything.
        if (rdoTypeReassign.isChecked())
        {
            if (spinAssignTo.isActivated == false)
            {
                selectRequestMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.assign_to);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), selectRequestMessage);
                return;
            }
            if (spinPriority.isActivated == false)
            {
                selectRequestMessage = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.priority);
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), selectRequestMessage);
                return;
            }
        }

        // A reason is required in both modes and becomes the task detail.
        if (CommonFunctions.isNullOrEmpty(reason))
        {
            enterRequestMessage = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(), R.string.reason);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), enterRequestMessage);
            return;
        }

        if (rdoTypeReassign.isChecked())
        {
            taskName = "Health CheckList Re-Assign";
            // Reads the selected user's value from listAssignTo, the list bound to this spinner.
            assignTo = SpinnerTextValueData.getSelectedValue(spinAssignTo, listAssignTo);
        }
        else if (rdoTypeDefered.isChecked())
        {
            taskName = "Health CheckList Defer";
            // Deferring assigns the task to the signed-in user; with no stored user details the
            // assignee is an empty string.
            ResponseLoginUser currentUser = SharedPreferenceUtils.getUserDetails(getLifecycleActivity());
            String currentUserID = currentUser != null ? currentUser.getUserId() : "";
            assignTo = currentUserID;
        }
        // Priority is read in both modes, including defer, where its row is hidden.
        priority = SpinnerTextValueData.getSelectedValue(spinPriority, listPriority);
        // Converted from the client Calendar to the server's format just before sending.
        dueDate = CommonUtils.converClienttoServer(calDueDateTime);

        SDMHealthSafetyContainer.SDMHSSaveTask sdmhsSaveTask = new SDMHealthSafetyContainer.SDMHSSaveTask(getLifecycleActivity());
        sdmhsSaveTask.residentRefNo = _residentRefNo;
        sdmhsSaveTask.checkListID = selectedCheckListID;
        sdmhsSaveTask.checkListLogID = logID;

        sdmhsSaveTask.taskName = taskName;
        sdmhsSaveTask.taskDetail = reason;
        sdmhsSaveTask.taskDueDate = dueDate;
        sdmhsSaveTask.taskPriority = CommonFunctions.getLongValue(priority);
        sdmhsSaveTask.assignedTo = assignTo;

        // A non-empty resident reference marks the task as template type 1 for that resident;
        // otherwise it is sent with a blank reference and template type 2.
        if (!CommonFunctions.isNullOrEmpty(_residentRefNo))
        {
            sdmhsSaveTask.residentRefNo = _residentRefNo;
            sdmhsSaveTask.templateType = "1";
        }
        else
        {
            sdmhsSaveTask.residentRefNo = "";
            sdmhsSaveTask.templateType = "2";
        }
        sdmhsSaveTask.branchID = selectedBranchID;

        // The progress dialog opened here is closed by onJSONResponse or onJSONError when action
        // 167 completes.
        AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "");
        JSONWebService.doSaveHealthSafetyTaskDetail(167, this, sdmhsSaveTask);
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner)
    {
        // Matches by identity, so each spinner rebinds only its own data when activated.
        if (cSpinner == spinAssignTo)
        {
            bindCaregiverSpinner();
        }
        else if (cSpinner == spinPriority)
        {
            bindPriority();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Applied again on every resume: full width, wrap-content height, pinned to the top centre
        // of the screen.
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    //region SOAP WEBSERVICE METHODS
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject responseData, SoapPrimitive responseString, String jsonResponse, int action)
    {
        // Returning early when the fragment is no longer added keeps these callbacks from touching
        // the activity's fragment manager or the views after it is detached.
        if (isAdded() == false)
        {
            return;
        }

        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());

        // A successful status for action 17 closes the dialog with a saved message; any other
        // status leaves it open.
        if ((action == 17))
        {
            if (responseStatus != null)
            {
                if (responseStatus.isSuccess())
                {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    dismiss();
                }
            }
        }
        else if (action == 26 && responseStatus != null && responseData != null)
        {
            // The parser reports its result back through onParse with the same action, where the
            // caregiver list is stored.
            ParserGetUserListRecord parser = new ParserGetUserListRecord(responseData, action, this);
            parser.execute();

            // The raw reply is also passed to WebServiceCacheSaveHelper.save_SOAP under the same
            // action.
            WebServiceCacheSaveHelper.save_SOAP(action, responseStatus, jsonResponse, "", true);
        }
    }

    @Override
    public void onParse(int action, Response parsedata)
    {
        if (isAdded() == false)
        {
            return;
        }

        // Only action 26 is handled, and the cast expects the parser for that action to have
        // produced a ResponseGetUserListRecord.
        if (26 == action && parsedata != null)
        {
            ResponseGetUserListRecord response = (ResponseGetUserListRecord) parsedata;

            if (response != null)
            {
                // Replacing listCaregiver and rebinding is what makes the caregivers appear in the
                // assign-to spinner.
                listCaregiver = response.getListUsers();
                bindCaregiverSpinner();
            }
        }
    }

    @Override
    public void onError(int action, MobiException e)
    {
        if (isAdded() == false)
        {
            return;
        }
        // Errors only close the progress dialog; no message is shown and the form stays as it was.
        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
    }
    //endregion

    //region LISTENER INTERFACE
    public interface DialogHealthCheckListPendingListener
    {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar dateCal, String action)
    {
        // Only the due-date action is handled; the picker's Calendar replaces the stored one and
        // is shown in the user's date-time format.
        if (action.equalsIgnoreCase(ACTION_DUE_DATETIME))
        {
            calDueDateTime = dateCal;
            edtDueDate.setText(CommonUtils.getFormattedDate(calDueDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    /**
     * Cancelling the picker keeps the due time chosen before.
     */
    @Override
    public void onDateTimePicker1CancelAction(String action)
    {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonResponse, int what)
    {
        if (isAdded() == false)
        {
            return;
        }

        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
        // Apart from closing the progress dialog, nothing happens unless the reply has text and a
        // successful status.
        if (jsonResponse != null && status != null && status.isSuccess())
        {
            switch (what)
            {
                case 167:
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong responseSave = gson.fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                    // The server's Result must be positive to count as saved; zero, a negative
                    // value or a null parse leaves the dialog open without a message.
                    if (responseSave != null && responseSave.Result > 0)
                    {
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                        dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int what, MobiException e)
    {
        if (isAdded() == false)
        {
            return;
        }

        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
        // Only a failed save, action 167, shows a retry message.
        if (what == 167)
        {
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Save failed. Please try again.");
        }
    }

    /**
     * JSON replies are parsed directly in onJSONResponse with Gson, so nothing is done here.
     */
    @Override
    public void onJSONParse(int what, Response parsedata)
    {

    }
    //endregion
}
