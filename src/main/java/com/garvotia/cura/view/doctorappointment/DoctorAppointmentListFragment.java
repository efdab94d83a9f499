/*
 * Shows a filterable list of doctor appointments and lets the user add, edit, accept, mark done or
 * cancel them through web-service calls. onCreateView wires the views, starts the appointment and
 * doctor requests, and fills the time and status filter spinners. The replies arrive in
 * onJSONResponse under the action codes 149, 155 and 193, which store the lists and rebind. Every
 * filter change and each appointment load runs bindAppointments, which rebuilds the list adapter
 * from arrDoctorAppointmentList. Status changes go through updateAppointmentStatus and end in a
 * reload of appointments with refresh set, as does a dialog update with code 193.
 */
package com.garvotia.cura.view.doctorappointment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMDoctorAppointmentContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DoctorAppointmentListFragment extends MobiFragment
        implements JSONWebServiceInterface, WebServiceInterface,
        CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        DoctorAppointmentListAdapter.IDoctorAppointmentAction,
        UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener,
        MobiDialog.IDialogFragment{

    public static final String TAG = "DoctorAppointmentListFragment";
    /**
     * Key passed to the confirmation dialog and matched in onUtilityConfirmPositiveAction, so a
     * positive answer is tied to a pending cancel.
     */
    private final String CONFIRMACTION_CANCEL  = "CONFIRMACTION_CANCEL";



    CSpinner spinFilterDoctor;
    CSpinner spinFilterTime;
    CSpinner spinFilterStatus;

    TextView lblFilterResident;
    EditText edtFilterResident;


    ListView lvData;
    Button btnAdd;

    private ArrayList<PatientProfile> arrResident;
    /**
     * Filled from the action-149 reply; its DoctorName values are decrypted when the doctor filter
     * entries are built.
     */
    private ArrayList<SDMStaff.DataContractDoctorInfo> arrDoctorList = new ArrayList<>();
    /**
     * Replaced whole by each action-155 reply; bindAppointments filters it into a new list and
     * does not change it.
     */
    private ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> arrDoctorAppointmentList = new ArrayList<>();


    public DoctorAppointmentListFragment() { }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_doctorappointmentlist, container, false);


        spinFilterDoctor = (CSpinner) rootView.findViewById(R.id.spinFilterDoctor);
        spinFilterTime = (CSpinner) rootView.findViewById(R.id.spinFilterTime);
        spinFilterStatus = (CSpinner) rootView.findViewById(R.id.spinFilterStatus);

        lblFilterResident = (TextView) rootView.findViewById(R.id.lblFilterResident);
        edtFilterResident = (EditText) rootView.findViewById(R.id.edtFilterResident);

        lvData = (ListView) rootView.findViewById(R.id.lvData);

        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);

        // Both requests start before the filter spinners are bound; their results are handled in
        // onJSONResponse, which binds the doctor filter and the appointment list.
        loadAppointments(false);
        loadDoctorList( false);

        setLabels();

        // The time filter is given UPCOMING as its starting value here.
        bindFilterAppointmentDate();
        bindFilterAppointmentStatus();
        // Each listener attached here reruns bindAppointments, so the list is refiltered on every
        // spinner selection and on every edit of the resident field.
        attachEvent();

        // The Add button is shown only when the permission check for this key passes; otherwise
        // GONE removes it from the layout.
        if (PermissionHelper.GeneralMenuCanAdd("TABL_G_DOCTORAPPOINTMENT")) {
            btnAdd.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.GONE);
        }

        return rootView;
    }


    void setLabels(){
        lblFilterResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(),R.string.label_resident));
    }

    /**
     * Reloads both lists with the flag set to true, where first creation passes false; the flag is
     * handed on unchanged to the web-service calls.
     */
    void refreshMenuClicked(){
        loadAppointments(true);
        loadDoctorList(true);
    }

    void loadDoctorList(boolean refreshDataFlag){
        showProgressIndicator();
        SDMStaff.SDMDoctorGet requestParam = new SDMStaff.SDMDoctorGet (getLifecycleActivity());
        // 149 is the action code that onJSONResponse matches to parse the doctor list.
        JSONWebService.doGetDoctorList (149, this, requestParam, refreshDataFlag);
    }



    void attachEvent(){
        spinFilterDoctor.setOnItemSelectedListener(listenerFilterSelectedDoctor);
        spinFilterTime.setOnItemSelectedListener(listenerFilterSelectedDate);
        spinFilterStatus.setOnItemSelectedListener(listenerFilterSelectedStatus);
        edtFilterResident.addTextChangedListener(listenerFilterResidentName);
        btnAdd.setOnClickListener(listenerAdd);
    }

    AdapterView.OnItemSelectedListener listenerFilterSelectedDate = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            bindAppointments();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener listenerFilterSelectedDoctor = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            bindAppointments();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };



    AdapterView.OnItemSelectedListener listenerFilterSelectedStatus = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            bindAppointments();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnClickListener listenerAdd = new View.OnClickListener(){
        @Override
        public void onClick(View v) {


            // An ID of 0 and no appointment open the entry dialog for a new record; the static
            // dialogListener is then pointed at this fragment so the dialog can report through
            // DialogHasUpdates.
            Dialog_DoctorAppointmentEntry.getInstance(0, null).show (getLifecycleActivity().getSupportFragmentManager(), Dialog_DoctorAppointmentEntry.TAG);
            Dialog_DoctorAppointmentEntry.dialogListener = DoctorAppointmentListFragment.this;

        }
    };

    TextWatcher listenerFilterResidentName = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            bindAppointments();
        }
    };


    void loadAppointments(boolean refreshDataFlag){
        SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet requestParam = new SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet(getLifecycleActivity());

        Calendar cal = Calendar.getInstance();
        // The history limit sent is the current time minus seven days. Run on the 10th of a month
        // it is the 3rd; run on the 2nd, Calendar.add rolls it back into the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -7); // get last 7 days
        String dateString = CommonUtils.converClienttoServer(cal);
        requestParam.historyDateLimit =  dateString;

        showProgressIndicator();
        // 155 is the action code that onJSONResponse matches to store the list and call
        // bindAppointments.
        JSONWebService.doGetDoctorAppointments(155, this, requestParam, refreshDataFlag);
    }


    /**
     * These three wrappers map an adapter action to the status code sent: N for cancel, C for
     * accept and D for done. These are the same codes the status filter offers.
     */
    private void updateAppointmentCancelled(int cId){
        updateAppointmentStatus(cId, "N");
    }

    private void updateAppointmentAccepted(int cId){
        updateAppointmentStatus(cId, "C");
    }

    private void updateaAppointmentDone(int cId){
        updateAppointmentStatus(cId, "D");
    }



    /**
     * Sends a status-only save (OnlyUpdateStatus Y) for one appointment, and an ID of 0 is
     * ignored, so confirming with no stored cancel ID sends nothing. The reply comes back as
     * action 193.
     */
    private void updateAppointmentStatus(int cId, String status){

        if (cId == 0) {
            return;
        }

        SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave saveRequest = new SDMDoctorAppointmentContainer.SDMDoctorAppointmentRequestSave(getLifecycleActivity());
        saveRequest.AppointmentID = cId;
        saveRequest.OnlyUpdateStatus = "Y";
        saveRequest.UpdatedStatus = status;

        showProgressIndicator();
        JSONWebService.doSaveDoctorAppointmentRequest(193,this, saveRequest );

    }

    void bindFilterDoctorList(){
        ArrayList<SpinnerTextValueData> userListSpinner = GetDoctorListTextValueForSpinner();
        // All is inserted at index 0, ahead of the doctors, so it is the first entry; its value
        // matches the All check in bindAppointments that turns the doctor filter off.
        userListSpinner.add(0, new SpinnerTextValueData(getString(R.string.label_dropdownmenuall),"All"));
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), userListSpinner, true);
        spinFilterDoctor.setAdapter(adapter);
    }

    void bindFilterAppointmentDate(){
        ArrayList<SpinnerTextValueData> dateListSpinner = new ArrayList<>();
        dateListSpinner.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), "All"));
        dateListSpinner.add(new SpinnerTextValueData(getString(R.string.filter_appointment_upcoming), "UPCOMING"));
        dateListSpinner.add(new SpinnerTextValueData(getString(R.string.filter_appointment_today), "TODAY"));
        dateListSpinner.add(new SpinnerTextValueData(getString(R.string.filter_appointment_past), "PAST"));
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), dateListSpinner, true);
        spinFilterTime.setAdapter(adapter);
        // With UPCOMING as the start value, the first list shown holds only appointments at or
        // after the current moment.
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinFilterTime, CommonFunctions.convertToString("UPCOMING"));
    }

    void bindFilterAppointmentStatus(){
        ArrayList<SpinnerTextValueData> statusListSpinner = new ArrayList<>();
        statusListSpinner.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), "All"));
        statusListSpinner.add(new SpinnerTextValueData(getString(R.string.filter_appointment_confirmed), "C"));
        statusListSpinner.add(new SpinnerTextValueData(getString(R.string.filter_appointment_pending), "P"));
        statusListSpinner.add(new SpinnerTextValueData(getString(R.string.filter_appointment_done), "D"));
        statusListSpinner.add(new SpinnerTextValueData(getString(R.string.filter_appointment_cancelled), "N"));
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), statusListSpinner, true);
        spinFilterStatus.setAdapter(adapter);

    }

    /**
     * Builds one entry per doctor: the text is the decrypted DoctorName, and the value is the
     * DoctorID as a string, which bindAppointments parses back to an int.
     */
    private ArrayList<SpinnerTextValueData> GetDoctorListTextValueForSpinner() {
        ArrayList<SpinnerTextValueData> lst = new ArrayList<SpinnerTextValueData>();
        SpinnerTextValueData obj;
        CryptLib _crypt = CryptHelper.getCryptLibObj();
        for (SDMStaff.DataContractDoctorInfo item : arrDoctorList) {
            obj = new SpinnerTextValueData();

            obj.text = _crypt.decrypt(CommonFunctions.convertToString(item.DoctorName));
            obj.value = CommonFunctions.convertToString(item.DoctorID);

            lst.add(obj);
        }
        return lst;
    }

    /**
     * Rebuilds the list from scratch: each active filter can skip an item, and only items that
     * pass all of them reach the new adapter. A spinner filter is active when its value is not
     * All; the resident filter is active when its text is not null or empty.
     */
    void bindAppointments(){

        // Clearing the adapter first means a null list leaves the view empty rather than showing
        // old rows.
        lvData.setAdapter(null);

        if (arrDoctorAppointmentList == null) {
            return;
        }



        ArrayList<SDMDoctorAppointmentContainer.DataContractDoctorAppointment> filteredArray = new ArrayList<>();

        String selectedStatus = SpinnerTextValueData.getSelectedValue(spinFilterStatus);
        String selectedDoctor = SpinnerTextValueData.getSelectedValue(spinFilterDoctor);
        String selectedDate = SpinnerTextValueData.getSelectedValue(spinFilterTime);
        String edtFilterResidentValue = CommonFunctions.getEditTextValue(edtFilterResident);

        boolean isFilterResidentActive, isFilterStatusActive, isFilterDoctorActive, isFilterDateActive;
        isFilterResidentActive = !CommonFunctions.isNullOrEmpty(edtFilterResidentValue);
        isFilterStatusActive = !CommonFunctions.ifStringsSame(selectedStatus,"All");
        isFilterDoctorActive = false;
        int selectedDoctorID = 0;
        // The selected value is parsed as an int and compared with each item's DoctorID.
        if (!CommonFunctions.ifStringsSame(selectedDoctor,"All")) {
            isFilterDoctorActive = true;
            // For a selected value of 12, only items whose DoctorID is 12 pass; an item with
            // DoctorID 7 is skipped.
            selectedDoctorID = CommonFunctions.getIntValue(selectedDoctor);
        }

        isFilterDateActive = !CommonFunctions.ifStringsSame(selectedDate, "All");


        // One crypt object is fetched before the loop and reused to decrypt each PatientName.
        CryptLib _crypt = CryptHelper.getCryptLibObj();
        for (SDMDoctorAppointmentContainer.DataContractDoctorAppointment item : arrDoctorAppointmentList) {

            if (isFilterDoctorActive) {
                if (selectedDoctorID != item.DoctorID) {continue;}
            }

            if (isFilterStatusActive) {
                if (!CommonFunctions.ifStringsSame(CommonFunctions.convertToString(item.AppointmentStatusCode), selectedStatus)) {continue;}
            }


            if (isFilterResidentActive) {

                // The typed text is searched for inside the decrypted patient name, so part of a
                // name is enough to match.
                if (!CommonFunctions.ifStringContains(_crypt.decrypt(item.PatientName), edtFilterResidentValue))
                {continue;}
            }

            if (isFilterDateActive) {

                // The appointment time is parsed only when a time filter is active.
                Calendar appointmentDate = CommonUtils.convertServerDateTimeStringToCalendar(item.AppointmentDateTime);
                if (CommonFunctions.ifStringsSame(selectedDate, "TODAY")) {
                    Calendar today = Calendar.getInstance();
                    if (!CommonFunctions.ifDateSame(appointmentDate, today)) {continue;}
                } else if (CommonFunctions.ifStringsSame(selectedDate, "UPCOMING")) {

                    Calendar now = Calendar.getInstance();
                    // UPCOMING keeps items at or after now and PAST keeps items strictly before
                    // now. An appointment whose time equals the current millisecond counts as
                    // upcoming; one a minute ago counts as past.
                    if (appointmentDate.getTimeInMillis() < now.getTimeInMillis())
                    {continue;}


                } else if (CommonFunctions.ifStringsSame(selectedDate, "PAST")){

                    Calendar now = Calendar.getInstance();
                    if (appointmentDate.getTimeInMillis() >= now.getTimeInMillis())
                    {continue;}
                }

            }

            filteredArray.add(item);
        }



        DoctorAppointmentListAdapter adapter = new DoctorAppointmentListAdapter(getLifecycleActivity(),  filteredArray, this);
        lvData.setAdapter(adapter);

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String resultString, int fragmentAction) {

        // Returns before hiding the progress indicator or touching views when the fragment is no
        // longer attached.
        if (!isAdded()) return;

        hideProgressIndicator();

        // A null result or a failed status stops here, after the indicator is hidden, and leaves
        // the lists unchanged.
        if (resultString == null) return;

        if (responseStatus == null || !responseStatus.isSuccess()) return;


        if (fragmentAction == 149) {

            Gson gson = new Gson();
            SDMStaff.SDMDoctorGet.ParserGetTemplate  responseParser = gson.fromJson(resultString, SDMStaff.SDMDoctorGet.ParserGetTemplate.class);
            if (responseParser != null && responseParser.Result != null) {

                // The doctor filter is rebuilt from the new list, and this reply is saved through
                // WebServiceCacheSaveHelper.
                arrDoctorList = responseParser.Result;
                bindFilterDoctorList();
                WebServiceCacheSaveHelper.save_JSON(responseStatus, resultString, fragmentAction, "", true);
            }
        }


        else if (fragmentAction == 155) {

            Gson gson = new Gson();
            SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet.ParserGetTemplate responseParser =
                    gson.fromJson(resultString, SDMDoctorAppointmentContainer.SDMDoctorAppointmentGet.ParserGetTemplate.class);
            if (responseParser != null && responseParser.Result !=  null) {
                // A reply with no Result keeps the previous list on screen.
                arrDoctorAppointmentList = responseParser.Result;
                bindAppointments();
            }
        }

        else if (fragmentAction == 193) {

            Gson gson = new Gson();
            SaveRecordReturnsInt responseParser =  gson.fromJson(resultString, SaveRecordReturnsInt.class);
            if (responseParser != null) {

                // Only a Result above 0 counts as saved. In that case a toast is shown and
                // appointments are reloaded with refresh set, and the list is rebuilt when that
                // reply arrives.
                if (responseParser.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    loadAppointments(true);
                }
            }

        }

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int action, MobiException ex) {
        if (!isAdded()) return;

        // An error only hides the progress indicator; the lists keep their previous contents.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int fragmentAction, Response response) {
        if (!isAdded()) return;
    }


    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String resultString, int fragmentAction) {
        if (!isAdded()) return;
    }

    @Override
    public void onError(int action, MobiException soapResponseException) {

    }

    @Override
    public void onParse(int fragmentAction, Response response) {
        if (!isAdded()) return;
    }

    /**
     * Holds the ID chosen for cancellation between AppointmentCanceled and the confirmation
     * answer; a second cancel before answering overwrites it.
     */
    private int cancelAppointmentID = 0;

    @Override
    public void AppointmentCanceled(int cID) {
        cancelAppointmentID = cID;
        // The status is changed only when the user confirms; the CONFIRMACTION_CANCEL key routes
        // the positive answer to onUtilityConfirmPositiveAction.
        UtilityConfirmationDialogFragment ucdf = UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirm_cancelappointment), CONFIRMACTION_CANCEL, getString(R.string.confirm_actionbutton_cancelappointment), getString(R.string.confirm_actionbutton_no), this);
        ucdf.show(getLifecycleActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    public void EditAppointment(SDMDoctorAppointmentContainer.DataContractDoctorAppointment doctorAppt) {
        // A null appointment is ignored. Otherwise the entry dialog opens with its ID and data,
        // and the same static listener used by Add receives its updates.
        if (doctorAppt == null) {
            return;
        }
        Dialog_DoctorAppointmentEntry.getInstance(doctorAppt.AppointmentID, doctorAppt).show (getLifecycleActivity().getSupportFragmentManager(), Dialog_DoctorAppointmentEntry.TAG);
        Dialog_DoctorAppointmentEntry.dialogListener = this;
    }

    @Override
    public void AppointmentAccepted(int cID) {
        updateAppointmentAccepted(cID);
    }

    @Override
    public void AppointmentDone(int cID) {
        updateaAppointmentDone(cID);
    }

    @Override
    public void onUtilityConfirmPositiveAction(String confirmActionKey) {
        if (CommonFunctions.ifStringsSame(confirmActionKey, CONFIRMACTION_CANCEL)) {
            updateAppointmentCancelled(cancelAppointmentID);

        }
    }

    @Override
    public void onUtilityConfirmNegativeAction(String confirmActionKey) {

    }

    /**
     * Required by the implemented listener interfaces; this fragment takes no action on these
     * callbacks.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    @Override
    public void onDateTimePicker1CancelAction(String key) {

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDate, String key) {

    }


    @Override
    public void DialogHasUpdates(String key, int updateCode) {

    }

    @Override
    public void DialogHasUpdates(int updateCode) {
        if (!isAdded()) return;
        // Code 193, the same action code used for a status save, reloads appointments with refresh
        // set; any other code is ignored.
        switch (updateCode) {
            case 193:
                    loadAppointments(true);
            break;
        }

    }


}
