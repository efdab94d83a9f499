/*
 * Displays and adds doctor's notes for the one resident passed in the fragment arguments. On view
 * creation it requests the doctor list as request 149. Once the doctor spinner is activated,
 * picking a doctor requests that resident's notes for that doctor as request 150, and the category
 * spinner filters the last fetched notes locally without another call. The add button swaps the
 * list for an entry panel whose note, category and doctor username and password are sent as save
 * request 151; a positive result clears the form, returns to the list and reloads the notes.
 * Responses come back through onJSONResponse, which dispatches on the request number.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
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
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Passes itself to every JSONWebService call as the response callback, and registers itself as the
 * listener of all three CSpinners so it learns when each one is activated.
 */
public class DoctorsNotesFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener {
    public final static String TAG = "DoctorsNotesFragment";

    /**
     * Taken from the profile's reference number in onCreate and sent as ResidentID in both the
     * notes fetch and the notes save; stays null when no profile was passed.
     */
    private String residentRefNo;

    LinearLayout llContent;
    EditText edtRemarks, edtSubject;
    Button btnSave, btnAdd;
    ListView lstData;
    CSpinner spinCategory, spinCategoryEdit;
    CSpinner spinDoctor;
    EditText edtUsername, edtPassword;
    ImageView imgSaveHide;
    LinearLayout lltSavePanel;

    PatientProfile theResident;

    /**
     * Replaced by each successful request 149; bindDoctorList narrows it to the doctors assigned
     * to theResident.
     */
    private ArrayList<SDMStaff.DataContractDoctorInfo> arrAllDoctorList = new ArrayList<>();
    /**
     * Items for the doctor spinner: position 0 is always "All" with an empty value, followed by
     * one decrypted entry per assigned doctor.
     */
    private ArrayList<SpinnerTextValueData> arrDoctorTextValue = new ArrayList<>();
    /**
     * Unfiltered notes from the last request 150; bindData filters a view of it by category, so
     * changing the category needs no new request.
     */
    private ArrayList<SDMDoctorNotes.DataContractDoctorNotes> arrAllDoctorNotes = new ArrayList<>();

    /**
     * Stores the profile under the same key that onCreate reads back.
     */
    public static DoctorsNotesFragment newInstance(PatientProfile resident) {
        DoctorsNotesFragment fragment = new DoctorsNotesFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on creation through newInstance; without arguments getArguments() returns null
        // and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (theResident != null) {
            residentRefNo = theResident.getPatientReferenceNo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_doctornotes, container, false);

        lstData = (ListView) rootView.findViewById(R.id.lstData);

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);

        edtRemarks = (EditText) rootView.findViewById(R.id.edtRemarks);
        edtSubject = (EditText) rootView.findViewById(R.id.edtSubject);
        edtUsername = (EditText) rootView.findViewById(R.id.edtUsername);
        edtPassword = (EditText) rootView.findViewById(R.id.edtPassword);

        spinDoctor = (CSpinner) rootView.findViewById(R.id.spinDoctor);
        spinDoctor.listener = this;

        spinCategoryEdit = (CSpinner) rootView.findViewById(R.id.spinCategoryEdit);
        spinCategory = (CSpinner) rootView.findViewById(R.id.spinCategory);
        spinCategoryEdit.listener = this;
        spinCategory.listener = this;
        // The category listener is attached right away, while the doctor listener is attached only
        // once the doctor spinner reports activation.
        spinCategory.setOnItemSelectedListener(listenerCategorySelected);
        imgSaveHide = (ImageView)rootView.findViewById(R.id.imgSaveHide);
        lltSavePanel = (LinearLayout)rootView.findViewById(R.id.lltSavePanel);
        llContent = (LinearLayout)rootView.findViewById(R.id.llContent);

        imgSaveHide.setOnClickListener(listenerHideSave);

        // Runs before toggleDisplayMode below, so the permission flags are already on both buttons
        // when their visibility is first decided.
        handlePermission();

        btnAdd.setOnClickListener(listenerAdd);
        btnSave.setOnClickListener(listenerSave);

        // Sets bCanAdd before toggleDisplayMode reads it.
        loadPermissionData();


        // A non-forced fetch; notes are not requested here, only after the doctor spinner is
        // activated and a doctor is selected.
        loadDoctorList(false);

        toggleDisplayMode(false);

        bindCategory();

        return rootView;
    }

    private void handlePermission() {
        // Both buttons get the save flag only when the resident menu permission for doctor notes
        // allows adding; displaySaveButton is still called on both either way.
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATION_DOCTORNOTES")){
            PermissionButtonHelper.setHasSavePermissionFlag(btnSave);
            PermissionButtonHelper.setHasSavePermissionFlag(btnAdd);
        }
        PermissionButtonHelper.displaySaveButton(btnSave);
        PermissionButtonHelper.displaySaveButton(btnAdd);
    }

    View.OnClickListener listenerHideSave = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            toggleDisplayMode(false);
        }
    };





    /**
     * Every panel and button is hidden first, so only the pieces of the requested mode come back:
     * add mode shows the save panel and save button, list mode shows the content and add button.
     */
    void toggleDisplayMode(boolean isAddMode) {
        lltSavePanel.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
        btnAdd.setVisibility(View.GONE);

        if (isAddMode) {
            lltSavePanel.setVisibility(View.VISIBLE);

            // bCanAdd is set to true by loadPermissionData, which onCreateView calls before the
            // first toggle.
            if(bCanAdd) {
                PermissionButtonHelper.displaySaveButton(btnSave);
            }
        }
        else {
            llContent.setVisibility(View.VISIBLE);

            PermissionButtonHelper.displaySaveButton(btnAdd);
        }

    }
    Boolean bCanAdd = false;

    void loadPermissionData() {
        bCanAdd = true;

    }

    @Override
    public void onJSONResponse(ResponseStatus jsonStatus, String jsonResult, int requestType) {
        // A response can arrive after the fragment is detached; stopping here avoids touching
        // views or the activity.
        if(isAdded()==false)
            return;

        hideProgressIndicator();

        // The progress indicator is hidden before these early returns, so a null or failed
        // response still clears it.
        if (jsonResult == null || jsonStatus == null)
            return;

        if (jsonStatus.isSuccess() == false)
            return;

        // 149: doctor list
        if (requestType == 149) {

            SDMStaff.SDMDoctorGet.ParserGetTemplate parser = new Gson().fromJson(jsonResult, SDMStaff.SDMDoctorGet.ParserGetTemplate.class);
            if (parser == null || parser.Result == null)
                return;

            arrAllDoctorList = parser.Result;

            bindDoctorList();

            // Cached without a resident or doctor key, since the doctor list request carries
            // neither.
            WebServiceCacheSaveHelper.save_JSON(jsonStatus, jsonResult, requestType, "", true);
        }
        // 150: doctor notes
        else if (requestType == 150) {

            SDMDoctorNotes.SDMDoctorNotesGet.ParserGetTemplate parser = new Gson().fromJson(jsonResult, SDMDoctorNotes.SDMDoctorNotesGet.ParserGetTemplate.class);
            if (parser == null || parser.Result == null)
                return;

            arrAllDoctorNotes = parser.Result;

            bindData();

            // The cache entry is keyed by resident and the doctor selected at response time.
            String doctorUsername = SpinnerTextValueData.getSelectedValue(spinDoctor);
            WebServiceCacheSaveHelper.save_JSON(jsonStatus, jsonResult, requestType, theResident, doctorUsername, false);
        }



        // 151: save doctor notes
        else if (requestType == 151) {

            SaveRecordReturnsInt parser = new Gson().fromJson(jsonResult, SaveRecordReturnsInt.class);
            if (parser == null)
                return;

            // Any result of 1 or more counts as saved; 0 or less is reported as bad doctor
            // credentials.
            if (parser.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(this.getLifecycleActivity(),"Saved Successfully.");

                // The subject field is not cleared, so its text carries over to the next note.
                edtUsername.setText("");
                edtPassword.setText("");
                edtRemarks.setText("");

                toggleDisplayMode(false);

                // Forces a reload so the new note appears in the list.
                loadData(true);
            }
            else {
                AppUtils.showToastTransactionStatusMessage(this.getLifecycleActivity(), "Please enter a valid assigned doctor's username and password. ");
            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus jsonStatus, int requestType, MobiException e) {
        hideProgressIndicator();

        // Only a failed save shows a message; failed fetches just clear the progress indicator.
        if (requestType == 151) {
            AppUtils.showToastTransactionStatusMessage(this.getLifecycleActivity(), "Please enter a valid doctor's username and password and try again.");
        }
    }

    void refreshMenuClicked() {
        loadDoctorList(true);
        loadData(true);
    }


    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        }
        catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void loadData(boolean forceLoad) {
        // The list is emptied first, so an inactive doctor spinner leaves it blank instead of
        // showing notes from an earlier selection.
        lstData.setAdapter(null);
        if(spinDoctor.isActivated==false)
            return;

        // With "All" selected this is the empty value from position 0, passed through
        // convertToString as DoctorUserName.
        String doctorUsername = SpinnerTextValueData.getSelectedValue(spinDoctor);
        SDMDoctorNotes.SDMDoctorNotesGet requestData = new SDMDoctorNotes.SDMDoctorNotesGet( this.getLifecycleActivity() );
        requestData.ResidentID = residentRefNo;
        requestData.DoctorUserName = CommonFunctions.convertToString(doctorUsername);

        showProgressIndicator();
        JSONWebService.doGetDoctorNotes(150, this, requestData, forceLoad);
    }

    void loadDoctorList(boolean forceLoad) {
        // Skips the request when detached, because the request needs the activity.
        if(isAdded()==false)
            return;

        showProgressIndicator();
        JSONWebService.doGetDoctorList(149, this, new SDMStaff.SDMDoctorGet(this.getLifecycleActivity()), forceLoad);
    }


    void bindDoctorList() {
        arrDoctorTextValue = new ArrayList<SpinnerTextValueData>();

        // Doctor names and usernames arrive encrypted and are decrypted with this shared instance
        // before being shown or sent.
        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();

        ArrayList<SDMStaff.DataContractDoctorInfo> arrAssignedDoctors = DataHelper.getAssignedDoctorList(arrAllDoctorList, theResident);

        // Example: with two assigned doctors the spinner holds three items: "All" with an empty
        // value at position 0, then each doctor's decrypted name as text and decrypted username as
        // value.
        SpinnerTextValueData listItem = new SpinnerTextValueData();
        listItem.text = "All";
        listItem.value = "";
        arrDoctorTextValue.add(listItem);

        for (SDMStaff.DataContractDoctorInfo item : arrAssignedDoctors) {
            listItem = new SpinnerTextValueData();

            String encryptedDoctorName = CommonFunctions.convertToString(item.DoctorName);
            String encryptedDoctorUsername = CommonFunctions.convertToString(item.DoctorUserName);

            String doctorName = cryptLibObj.decrypt(encryptedDoctorName);
            String doctorUsername = cryptLibObj.decrypt(encryptedDoctorUsername);

            listItem.text = doctorName;
            listItem.value = doctorUsername;

            arrDoctorTextValue.add(listItem);
        }


        // The adapter gets the spinner's activation state, which is why onCSpinnerActivated
        // rebuilds the list.
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getLifecycleActivity(), arrDoctorTextValue, spinDoctor.isActivated);
        spinDoctor.setAdapter(adapter);

    }



    private void bindCategory(){
        // Example: if the helper returns three categories, the filter spinner shows four, with the
        // "All" label at position 0 whose value is "All".
        ArrayList<SpinnerTextValueData> arrCats = DataHelperDoctorNotes.getDoctorNotes();
        arrCats.add(0, new SpinnerTextValueData(this.getString(R.string.label_all), "All"));
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getLifecycleActivity(), arrCats, true);
        spinCategory.setAdapter(adapter);


        // The edit spinner's adapter is built from a second call, and no "All" entry is added to
        // it, so a saved note gets one specific category.
        ArrayList<SpinnerTextValueData> arrCatsEdit = DataHelperDoctorNotes.getDoctorNotes();
        SpinnerSimpleTextAdapter adapterEdit = new SpinnerSimpleTextAdapter(this.getLifecycleActivity(), arrCatsEdit, true);
        spinCategoryEdit.setAdapter(adapterEdit);
    }


    AdapterView.OnItemSelectedListener listenerDoctorSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                   int arg2, long arg3) {
            // Selections made before activation do not trigger a fetch.
            if(spinDoctor.isActivated == false)
                return;

            // bForceLoad comes from the online check in onResume, so a selection forces a fresh
            // fetch only while the device is online.
            loadData(bForceLoad);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    AdapterView.OnItemSelectedListener listenerCategorySelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
            // Re-filters the notes already held in arrAllDoctorNotes; nothing is requested.
            bindData();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    void bindData() {
        // Null only if a caller set it so; the parsers reject a null Result before assigning it.
        if(arrAllDoctorNotes == null) {
            lstData.setAdapter(null);
            return;
        }

        // The value is "All" for position 0 and a category code otherwise, and
        // DataHelperDoctorNotes applies it as the filter.
        String category = SpinnerTextValueData.getSelectedValue(spinCategory);
        ArrayList<SDMDoctorNotes.DataContractDoctorNotes> arrFiltered = DataHelperDoctorNotes.getFilterNotesByCategoryCode(arrAllDoctorNotes, category);

        if(arrFiltered==null)
            lstData.setAdapter(null);


        DoctorNotesAdapter adapter = new DoctorNotesAdapter(this.getLifecycleActivity(), arrFiltered, false);
        lstData.setAdapter(adapter);

    }
    private boolean ValidateSave(){
        boolean isValid = false;

        // Checks run in this order: notes, username, password. Only the first missing field is
        // reported, and the subject may be empty.
        if(CommonFunctions.isEditorNullOrEmpty(edtRemarks)){
            String strMsg = CommonFunctionValidations.getEnterRequestMessage(this.getLifecycleActivity(), R.string.label_notes);
            AppUtils.showToastTransactionValidationErrors(this.getLifecycleActivity(), strMsg);
        }
        else if(CommonFunctions.isEditorNullOrEmpty(edtUsername)){
            String strMsg = CommonFunctionValidations.getEnterRequestMessage(this.getLifecycleActivity(), R.string.label_username);
            AppUtils.showToastTransactionValidationErrors(this.getLifecycleActivity(), strMsg);
        }
        else if(CommonFunctions.isEditorNullOrEmpty(edtPassword)){
            String strMsg = CommonFunctionValidations.getEnterRequestMessage(this.getLifecycleActivity(), R.string.label_password);
            AppUtils.showToastTransactionValidationErrors(this.getLifecycleActivity(), strMsg);
        }
        else{
            isValid = true;
        }


        return  isValid;
    }

    void saveData() {
        if(ValidateSave()==false)
            return;

        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        // Only the username is sent as typed; the password, notes and subject are encrypted with
        // CryptLib first.
        String doctorUsername = CommonFunctions.getEditTextValue(edtUsername);
        String doctorPassword = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(edtPassword));
        String description = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(edtRemarks));
        String subject = cryptLibObj.encrypt(CommonFunctions.getEditTextValue(edtSubject));
        // The report time is the device's current time at the moment Save is pressed, converted
        // for the server.
        String reportDT = CommonUtils.converClienttoServer(Calendar.getInstance());
        // The category comes from the edit spinner, not the list filter spinner.
        String categoryID = SpinnerTextValueData.getSelectedValue(spinCategoryEdit);


        SDMDoctorNotes.SDMDoctorNotesSave requestData = new SDMDoctorNotes.SDMDoctorNotesSave(this.getLifecycleActivity());
        requestData.ResidentID = residentRefNo;
        requestData.DoctorUserName = doctorUsername;
        requestData.DoctorPassword = doctorPassword;

        requestData.NotesID = 0;
        requestData.Diagnosis = description;
        requestData.Subject = subject;
        requestData.ReportDateTime = reportDT;

        requestData.CanShareWithOthers = "Y";
        requestData.RelatedModuleCode = categoryID;
        requestData.RelatedRecordID = 0;

        showProgressIndicator();
        JSONWebService.doSaveDoctorNotes(151, this, requestData);
    }


    View.OnClickListener listenerSave = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            saveData();
        }
    };
    View.OnClickListener listenerAdd = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Only switches the panels; the form fields keep whatever they held before.
            toggleDisplayMode(true);

        }
    };


    CompoundButton.OnCheckedChangeListener listenerSelectAll = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getChildAt indexes only the rows currently laid out, so positions beyond the visible
            // children return null and are skipped.
            for (int i = 0; i < lstData.getCount(); i++) {
                if (lstData.getChildAt(i) == null)
                    continue;

                CheckBox chkEnable = (CheckBox) lstData.getChildAt(i).findViewById(R.id.chkEnable);
                if (isChecked) {
                    chkEnable.setChecked(true);
                } else {
                    chkEnable.setChecked(false);
                }
            }

        }
    };

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Activation of the doctor spinner attaches its selection listener and rebuilds its
        // adapter with the activated state; activation of the filter category spinner is ignored.
        if (spinner == spinDoctor){
            spinDoctor.setOnItemSelectedListener(listenerDoctorSelected);

            bindDoctorList();
        }
        else if(spinner == spinCategoryEdit){
            bindCategory();
        }
    }

    boolean bForceLoad = false;
    @Override
    public void onResume() {
        super.onResume();

        // Re-evaluated on every resume, so the value follows connectivity at the time the fragment
        // was last shown.
        bForceLoad = NetworkHelper.isOnline(getContext());
    }


    @Override
    public void onJSONParse(int requestType, Response responseBody) {

    }
}
