/*
 * Runs a dialog that creates a new doctor appointment or edits an existing one. getInstance stores
 * the appointment id, and when the id is above zero also the appointment, in the arguments;
 * onCreate reads them back. onCreateDialog builds the form, fills it in edit mode, and then
 * requests residents over SOAP (code 9) and doctors over JSON (code 149). The replies fill
 * arrResident and arrDoctorList, which the bind methods turn into spinner adapters, preselecting
 * the stored resident and doctor. Saving checks the form and sends request 193, and every
 * dismissal reports code 193 to the shared static listener.
 */
package com.garvotia.cura.view.doctorappointment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.home.ResidentListAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Dialog_DoctorAppointmentEntry extends MobiDialog implements JSONWebServiceInterface, CSpinner.CSpinnerListener, WebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static String TAG = Dialog_DoctorAppointmentEntry.class.getSimpleName();
    /**
     * Static, so it is shared by all instances; onDismiss calls it on every dismissal, whether or
     * not a save took place.
     */
    public static IDialogFragment dialogListener;


    private static final String ACTION_APPOINTMENTTIME = "ACTION_APPOINTMENTTIME";

    public static String ARG_KEY_APPOINTMENTID = "ARG_KEY_APPOINTMENTID";
    int AppointmentID;
    public static String ARG_KEY_APPOINTMENTOBJECT = "ARG_KEY_APPOINTMENTOBJECT";
    SDMDoctorAppointmentContainer.DataContractDoctorAppointment EditAppointmentObject;

    Button btnPositive;
    TextView lblResident;
    EditText edtLocation, edtRequestDetail, edtRequestTime;
    ImageView ivRequestTime, ivClose;

    CSpinner spinDoctor, spinResident;
    TextView lblHeader;

    AlertDialog alertDialog;

    private ArrayList<SDMStaff.DataContractDoctorInfo> arrDoctorList;
    ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrResident;

    /**
     * An id of 0 or below means a new appointment, and editObject is then not stored. For example,
     * getInstance(0, obj) opens an empty form, while getInstance(42, obj) opens obj for editing.
     */
    public static Dialog_DoctorAppointmentEntry getInstance(int appointmentid, SDMDoctorAppointmentContainer.DataContractDoctorAppointment editObject) {
        Dialog_DoctorAppointmentEntry f = new Dialog_DoctorAppointmentEntry();

        Bundle args = new Bundle();
        args.putInt(ARG_KEY_APPOINTMENTID, appointmentid);
        if (appointmentid > 0) {
            args.putSerializable(ARG_KEY_APPOINTMENTOBJECT, editObject);
        }
        f.setArguments(args);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id reads as 0, which puts the dialog in new-appointment mode.
        AppointmentID = getArguments().getInt(ARG_KEY_APPOINTMENTID, 0);
        if (AppointmentID > 0) {
            EditAppointmentObject = (SDMDoctorAppointmentContainer.DataContractDoctorAppointment) getArguments().getSerializable(ARG_KEY_APPOINTMENTOBJECT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getLifecycleActivity().getSystemService(getLifecycleActivity().LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_doctorappointmententry, null);

        progressbarcontrol = rootView.findViewById(R.id.progressbarcontrol);
        btnPositive = (Button) rootView.findViewById(R.id.btnPositive);
        lblResident = (TextView) rootView.findViewById(R.id.lblResident);
        edtLocation = (EditText) rootView.findViewById(R.id.edtLocation);
        edtRequestDetail = (EditText) rootView.findViewById(R.id.edtRequestDetail);
        edtRequestTime = (EditText) rootView.findViewById(R.id.edtRequestTime);
        ivRequestTime = (ImageView) rootView.findViewById(R.id.ivRequestTime);
        ivClose = (ImageView) rootView.findViewById(R.id.ivClose);

        spinDoctor = (CSpinner) rootView.findViewById(R.id.spinDoctor);

        spinResident = (CSpinner) rootView.findViewById(R.id.spinResident);

        lblHeader = (TextView) rootView.findViewById(R.id.lblHeader);

        // With the listeners set, activating either spinner calls onCSpinnerActivated, which
        // rebuilds that spinner's adapter.
        spinResident.listener = this;
        spinDoctor.listener = this;

        ivRequestTime.setOnClickListener(listenerAppointmentRequestTime);

        btnPositive.setOnClickListener(listenerSaveButton);
        ivClose.setOnClickListener(listenerCloseButton);

        AlertDialog.Builder builder = new AlertDialog.Builder(getLifecycleActivity());
        builder.setCancelable(true);
        // The chained setCancelable(false) replaces the earlier true. Together with
        // setCanceledOnTouchOutside(false), the back key and taps outside do not close the dialog;
        // the close icon dismisses it.
        builder.setView(rootView).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // rebindData must run before the two load calls, so that rebindDoctorID and
        // rebindResidentRefNo are set before the replies reach bindDoctor and bindResident.
        rebindData();
        setLabels();

        loadResidentList();
        loadDoctorList();

        return alertDialog;
    }


    @Override
    public View onCreateView(LayoutInflater argLayoutInflator, ViewGroup argViewGroup, Bundle argSavedInstanceState) {
        // Keeps the soft keyboard hidden when the dialog opens, even though it has text fields.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(argLayoutInflator, argViewGroup, argSavedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This also fires when the user closes the dialog without saving, so the listener receives
        // 193 in both cases.
        if (dialogListener != null) {
            // 193: save doctor appointment request
            dialogListener.DialogHasUpdates(193);
        }
    }

    View.OnClickListener listenerAppointmentRequestTime = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Passes the current calAppointmentTime, which is null for a new appointment until a
            // time is picked. The chosen value comes back through onDateTimePicker1SetAction.
            AppUtils.showDateTimePicker1Dialog(getLifecycleActivity().getSupportFragmentManager(), TAG, ACTION_APPOINTMENTTIME, "Appointment DateTime", calAppointmentTime);
        }
    };


    View.OnClickListener listenerSaveButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveData();
        }
    };
    View.OnClickListener listenerCloseButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (alertDialog != null)
                alertDialog.dismiss();
        }
    };


    void rebindData() {
        // Edit mode needs both a positive id and the object; a positive id without an object falls
        // back to the new-appointment header.
        if (AppointmentID > 0 && EditAppointmentObject != null) {
            CryptLib objCrypt = CryptHelper.getCryptLibObj();

            lblHeader.setText(getString(R.string.header_editappointment));

            calAppointmentTime = CommonUtils.convertServerDateTimeStringToCalendar(EditAppointmentObject.AppointmentDateTime);
            // Reuses the picker callback, so the server time is both stored and shown in
            // edtRequestTime in the user's date-time format.
            onDateTimePicker1SetAction(calAppointmentTime, ACTION_APPOINTMENTTIME);

            edtLocation.setText(CommonFunctions.convertToString(EditAppointmentObject.Location));
            // CareHomeRemark is decrypted before display, while Location is shown as stored.
            edtRequestDetail.setText(objCrypt.decrypt(EditAppointmentObject.CareHomeRemark));

            // These values are only kept here; bindDoctor and bindResident apply them once the
            // lists arrive.
            rebindDoctorID = EditAppointmentObject.DoctorID;
            rebindResidentRefNo = EditAppointmentObject.PatientRefNo;
        } else {
            lblHeader.setText(getString(R.string.header_newappointment));
        }
    }

    /**
     * Stays null until a time is picked or loaded; validateSave rejects null.
     */
    Calendar calAppointmentTime;

    @Override
    public void onResume() {
        super.onResume();

//      Dimension size of alert dialog box opening at the top
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the full-width dialog to the top centre of the screen.
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

    }


    /**
     * The SOAP reply arrives in onResponse, which hands it to ParserGetPatientRecord; the parser
     * then calls onParse with the same code 9.
     */
    void loadResidentList() {
        RequestGetMyPatientRecord webrequest = new RequestGetMyPatientRecord(getLifecycleActivity());
        // 9: get resident list
        WebService.doGetMyPatientRecord(9,
                this, webrequest, false);
    }


    void loadDoctorList() {
        // The spinner shown here is hidden in onJSONResponse or onJSONError. The resident load
        // shows none.
        showProgress();
        SDMStaff.SDMDoctorGet webrequest = new SDMStaff.SDMDoctorGet(getLifecycleActivity());
        // 149: get doctor list
        JSONWebService.doGetDoctorList(149,
                this, webrequest, false);
    }


    @Override
    public void onJSONParse(int requestType, Response response) {

    }


    @Override
    public void onParse(int requestType, Response response) {
        // Replies arrive asynchronously and may land after the dialog has been detached, when its
        // activity and views can no longer be used.
        if (!isAdded())
            return;

        if (9 == requestType && response != null) {

            ArrayList rets = ((ResponseGetPatientRecord) response).getListPatients();
            if (rets != null) {
                HelperClassConvert hcc = new HelperClassConvert();

                // The list is sorted before conversion, so the spinner order follows the
                // comparator.
                Collections.sort(rets, new SortHelper.ResidentListCompare_A());
                arrResident = hcc.GetConvertedFromProfileToDataContract(rets);
            }
            // Runs even when rets is null. In that case arrResident keeps its earlier value, which
            // is null on the first load, and nothing is bound.
            bindResident();
        }
    }

    void bindResident() {

        if (arrResident != null) {
            // In edit mode the spinner is marked activated before the adapter is built. The
            // adapter then starts in the active state, and validateSave's resident check passes
            // without the user touching the spinner.
            if (!CommonFunctions.isNullOrEmpty(rebindResidentRefNo)) {
                spinResident.isActivated = true;
            }

            ResidentListAdapter adapter = new ResidentListAdapter(getLifecycleActivity(), arrResident, spinResident.isActivated);
            spinResident.setAdapter(adapter);

            if (!CommonFunctions.isNullOrEmpty(rebindResidentRefNo)) {
                SpinnerHelper.selectResidentSpinner(spinResident, rebindResidentRefNo, arrResident);
            }
        }
    }


    void bindDoctor() {
        // The same edit-mode activation as for residents, so the stored doctor counts as selected.
        if (rebindDoctorID > 0) {
            spinDoctor.isActivated = true;
        }


        // The list is empty if the doctor reply has not arrived yet, for example when the user
        // activates the spinner early.
        ArrayList<SpinnerTextValueData> listResult = GetDoctorListTextValueForSpinner();
        SpinnerSimpleTextAdapter adapterDoctor = new SpinnerSimpleTextAdapter(getLifecycleActivity(), listResult, spinDoctor.isActivated);
        spinDoctor.setAdapter(adapterDoctor);
        if (rebindDoctorID > 0) {
            // Selects by the string form of the id; a DoctorID of 12 matches the entry whose value
            // is "12".
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDoctor, CommonFunctions.convertToString(rebindDoctorID));

        }
    }

    /**
     * Pairs each doctor's decrypted name (the text) with its id as a string (the value). It
     * returns an empty list while arrDoctorList is null.
     */
    private ArrayList<SpinnerTextValueData> GetDoctorListTextValueForSpinner() {
        //build SpinnerTextValueData list
        ArrayList<SpinnerTextValueData> arrResult = new ArrayList<SpinnerTextValueData>();
        if (arrDoctorList == null)
            return arrResult;

        CryptLib crypt = CryptHelper.getCryptLibObj();

        for (SDMStaff.DataContractDoctorInfo obj : arrDoctorList) {
            SpinnerTextValueData newObj = new SpinnerTextValueData();
            newObj.text = crypt.decrypt(CommonFunctions.convertToString(obj.DoctorName));
            newObj.value = CommonFunctions.convertToString(obj.DoctorID);

            arrResult.add(newObj);
        }
        return arrResult;
    }

    /**
     * 0 and "" mean there is nothing to preselect; rebindData sets them only in edit mode.
     */
    int rebindDoctorID = 0;
    String rebindResidentRefNo = "";

    @Override
    public void onCSpinnerActivated(CSpinner p_spinner) {
        if (p_spinner == spinResident) {
            bindResident();
        } else if (p_spinner == spinDoctor) {
            bindDoctor();
        }
    }


    void setLabels() {
        lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(this.getLifecycleActivity(), R.string.label_resident));
    }


    /**
     * The checks run in order: doctor, time set, time not in the past, resident, location. The
     * first failure shows a toast and stops; the request detail is optional. For example, a time
     * one minute before now fails the third check, even for an unchanged edited appointment.
     */
    private boolean validateSave() {
        boolean result = true;
        if (!spinDoctor.isActivated) {
            result = false;
            String lblselectDoctor = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_doctor);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), lblselectDoctor);
        } else if (calAppointmentTime == null) {
            result = false;
            String lblselectdatetime = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_datetime);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), lblselectdatetime);
        } else if (calAppointmentTime.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            result = false;
            String lblselectvaliddatetime = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), R.string.label_validdatetime);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), lblselectvaliddatetime);
        } else if (!spinResident.isActivated) {
            result = false;
            String ResidentLabel = ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_resident);
            String lblselectdatetime = CommonFunctionValidations.getSelectRequestMessage(getLifecycleActivity(), ResidentLabel);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), lblselectdatetime);
        } else if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
            result = false;
            String lbllocation = CommonFunctionValidations.getEnterRequestMessage(getLifecycleActivity(),R.string.label_location);
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), lbllocation);
        }
        return result;
    }


    void saveData() {
        if (!validateSave())
            return;

        // Values are read from the current spinner selections, not from the rebind fields.
        String patientRefNo = SpinnerHelper.getSelectedResidentValue(spinResident);
        String doctorID = SpinnerTextValueData.getSelectedValue(spinDoctor);
        // Converts the client calendar into the server's date-time string format.
        String appointmenttime = CommonUtils.converClienttoServer(calAppointmentTime);
        String location = CommonFunctions.getEditTextValue(edtLocation);
        String getRequest = CommonFunctions.getEditTextValue(edtRequestDetail);

        SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave webrequest =
                new SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave(getLifecycleActivity());
        // Sends 0 for a new appointment and the existing id for an edit.
        webrequest.AppointmentID = AppointmentID;
        // The doctor id travels through the spinner as a string, so it is parsed back to an int
        // here.
        webrequest.DoctorID = CommonFunctions.getIntValue(doctorID);
        webrequest.ResidentRefNo = patientRefNo;
        webrequest.AppointmentDateTime = appointmenttime;
        webrequest.Location = location;
        webrequest.RequestDetail = getRequest;
        // Every save from this dialog sends "N" for OnlyUpdateStatus.
        webrequest.OnlyUpdateStatus = "N";

        showProgress();
        JSONWebService.doSaveDoctorAppointmentRequest(193, this, webrequest);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int requestCode) {
        if (!isAdded())
            return;
        // Progress is hidden before the validity check, so an invalid reply also clears the
        // spinner.
        hideProgress();
        boolean isValid = WSHBase.isResponseValid(status, jsonString);
        if (!isValid)
            return;

        if (requestCode == 149) {
            // Gson maps the JSON into the template, and its Result list becomes the doctor source.
            SDMStaff.SDMDoctorGet.ParserGetTemplate parser = new Gson().fromJson(jsonString, SDMStaff.SDMDoctorGet.ParserGetTemplate.class);
            if (parser != null && parser.Result != null) {
                this.arrDoctorList = parser.Result;

                bindDoctor();
                // The reply is cached only after a non-null Result has been bound.
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestCode, "", true);
            }
        } else if (requestCode == 193) {
            Gson gson = new Gson();
            SaveRecordReturnsInt resp = gson.fromJson(jsonString, SaveRecordReturnsInt.class);
            // A positive Result counts as a successful save. The dialog stays open, with
            // DialogHasUpdates set to true.
            if (resp.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(this.getLifecycleActivity(), "Saved Successfully.");
                this.DialogHasUpdates = true;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException e) {
        // A failed request only hides progress; no message is shown.
        hideProgress();
    }

    @Override
    public void onError(int requestCode, MobiException e) {

    }


    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject responseData, SoapPrimitive responseString, String EncryptData, int requestType) {
        if (!isAdded())
            return;

        // Only the resident request is handled. The parser's execute() reports back through
        // onParse.
        if (9 == requestType && status != null && responseData != null) {
            new ParserGetPatientRecord(responseData, requestType, this, getLifecycleActivity()).execute();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calObj, String actionCode) {
        // The action code is compared case-insensitively, and any other code is ignored.
        if (actionCode.equalsIgnoreCase(ACTION_APPOINTMENTTIME)) {
            calAppointmentTime = calObj;
            edtRequestTime.setText(CommonUtils.getFormattedDate(calAppointmentTime, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionCode) {

    }
}
