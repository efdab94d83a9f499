/*
 * Runs a medication stock-take audit for one resident at a time. Creating the view requests the
 * resident list over SOAP (request code 9), and that list fills the resident spinner. Picking a
 * resident loads that resident's audit medications as JSON (code 226) into MedicationList, and the
 * location spinner is then set up. Each location choice groups MedicationList rows into
 * per-medication masters with batch details for the expandable list. Continue compares each
 * entry's book quantity with its stock-take quantity and saves the result (code 228). A save where
 * every quantity matched reloads the list, and any mismatch opens the audit review dialog for the
 * saved record.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.AuditReviewHistoryDialog;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.Dialog_AuditReview;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.DataHelperSelectMultipleOption;
import com.garvotia.cura.common.view.Dialog_SelectMultipleOptions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedication;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.ResidentListAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the callback target for its own JSON and SOAP requests, the multiple-option dialog and
 * the audit history dialog. Each response is routed by the integer request code it was sent with.
 */
public class MedicationAuditReviewFragment extends MobiFragment
        implements JSONWebServiceInterface, WebServiceInterface, Dialog_SelectMultipleOptions.IDialog_SelectMultipleOptions, AuditReviewHistoryDialog.IAuditReviewHistoryDialog {

    /**
     * The profile is stored in the fragment arguments under the given key; nothing in this class
     * reads that argument back, and the working resident comes from the resident spinner instead.
     */
    public static MedicationAuditReviewFragment newInstance(PatientProfile patientProfile) {
        MedicationAuditReviewFragment fragment = new MedicationAuditReviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", patientProfile);
        fragment.setArguments(args);
        return fragment;
    }

    public MedicationAuditReviewFragment() {
        // Empty constructor
    }

    public static String TAG = "MedicationAuditReviewFragment";
    ExpandableListView data_expand_listview;

    Button btnHistory, btnContinue;
    EditText remarks_edit_text;

    MedicationAuditReviewEntryListAdapter adapter;


    /**
     * Raw rows from the 226 response, one per received batch, so the same MedicationID can repeat;
     * null until the first valid response arrives.
     */
    private ArrayList<SDMMedicationContainer.DataContractMedicationForAuditReview> MedicationList;
    /**
     * Filled only by SelectMultipleOptionsSelectedItems; getBindableEntryList requires it to be
     * non-null but does not filter by its contents.
     */
    private ArrayList<Integer> selectedMedicationIDList = new ArrayList<>();

    /**
     * Used only as the cache key when a code 4 SOAP response is saved.
     */
    public PatientProfile clickedPatientProfile = null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.medication_auditreviewfragment, container, false);

        data_expand_listview = view.findViewById(R.id.data_expand_listview);

        btnHistory = view.findViewById(R.id.btnHistory);
        btnContinue = view.findViewById(R.id.btnContinue);
        remarks_edit_text = view.findViewById(R.id.remarks_edit_text);
        locationTypeSpinner = view.findViewById(R.id.spinSelectLocation);
        selectSpinner = view.findViewById(R.id.spinSelectResident);
        locationTypeLinearLayout = view.findViewById(R.id.selectLotionLinearLayout);
        txtSelectResident = view.findViewById(R.id.txtSelectResident);

        // Order matters: the labels and the resident request come first, the spinner listener is
        // attached once the spinner reference exists, and the Continue button starts hidden or
        // shown according to permission.
        setLabels();
        // The false flag is passed through to doGetMyPatientRecord as its fromUser argument.
        callWebServices(false);
        selectSpinner.setOnItemSelectedListener(selectPatientListener);
        attachListener();
        toggleActionButton();

        return view;
    }




    @Override
    public void onResume() {
        super.onResume();
        // loadData returns early unless the fragment is visible and attached, so this reload only
        // runs on the page the user can see.
        loadData(false);

    }

    /**
     * Covers pager-style hosts, where a fragment can become visible without onResume being called
     * again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            loadData(false);
    }

    public void setLabels() {
        // The label text comes from ResourceStringHelper, which builds it from the resident label
        // string resource.
        txtSelectResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getLifecycleActivity(), R.string.label_selectResident));
    }

    /**
     * Continue is shown only when the current user may add entries under the medication audit menu
     * code, so users without that right can view stock but cannot submit it.
     */
    private void toggleActionButton() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATIONAUDITTRIAL")){
            btnContinue.setVisibility(View.VISIBLE);
        }else{
            btnContinue.setVisibility(View.GONE);
        }
    }

    private void attachListener() {
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayHistory();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueClicked();
            }
        });

    }

    private void displayHistory() {
        // The dialog is given theResident, so it shows history for whichever resident is currently
        // selected in the spinner.
        AuditReviewHistoryDialog.newInstance(theResident, "Medication").show(getFragmentManager(), AuditReviewHistoryDialog.TAG);
        // The listener is a static field on the dialog class and is set after show(), so the most
        // recently opened fragment receives the dialog's callbacks.
        AuditReviewHistoryDialog.mListener = this;
    }

    /**
     * Holds the match result of the latest submission until the 228 response arrives, where it
     * chooses between reloading the list and opening the review dialog.
     */
    boolean lastAuditReviewStatus = false;
    private void continueClicked(){

        // A missing adapter (no location chosen yet) and an empty audit result both end in the
        // same toast and send no request.
        final ArrayList<DataHolderMedication.MedicationAuditReviewEntryDetail> bindable = adapter == null ? null : adapter.getAuditResult();
        if (bindable == null || bindable.size() == 0){
            AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), getString(R.string.message_selectsomemedicationforauditreview));
            return;
        }

        showProgressIndicator();

        ArrayList<SDMAuditReview.DataContractAuditDetail> theListObject = new ArrayList<>();
        // Starts as true and flips to false on the first entry whose quantities differ. For
        // example, entries with book 10 and stock 10, then book 5 and stock 4, end as false.
        boolean theAuditReviewStatus = true;
        for (DataHolderMedication.MedicationAuditReviewEntryDetail med : bindable) {
            SDMAuditReview.DataContractAuditDetail med_object = new SDMAuditReview.DataContractAuditDetail();
            med_object.BalanceQty = med.BookQty;
            med_object.StockQty = med.StockTakeQty;
            med_object.PatientMedicationID = med.MedicationID;
            med_object.PatientMedicationReceivedID = med.MedicationReceivedID;
            med_object.MedicationName = med.MedicationName;
            med_object.BatchNo = med.BatchNo;
            theListObject.add(med_object);

            // The quantities are compared exactly, so any difference at all, including a
            // fractional one, counts the audit as not matching.
            if (med.BookQty != med.StockTakeQty){
                theAuditReviewStatus = false;
            }
        }
        lastAuditReviewStatus = theAuditReviewStatus;
        lastAuditReviewStatus = theAuditReviewStatus;
        // The detail list travels as one JSON string inside the save record rather than as
        // structured fields.
        String jsonString = new Gson().toJson(theListObject);

        SDMAuditReview.AuditTrailReviewSave record = new SDMAuditReview.AuditTrailReviewSave(getLifecycleActivity());
        record.patientReferenceNo = theResident.getPatientReferenceNo();
        record.moduleCode = "Medication";
        // The boolean is passed through CommonFunctions.getBooleanRepresentation before it goes
        // into the record.
        record.auditReviewStatus = CommonFunctions.getBooleanRepresentation(theAuditReviewStatus);
        record.auditReviewDetail = jsonString;
        record.auditRemarks = CommonFunctions.getEditTextValue(remarks_edit_text);

        // The 228 passed here is the request code that onJSONResponse uses to recognise this save
        // reply.
        JSONWebService.doSaveAuditTrailReview(228, this, record);


    }

    /**
     * resultID is the positive record ID returned by the save, and lastAuditReviewStatus tells the
     * dialog whether the counts matched.
     */
    private void showAuditTrailAction(int resultID){
        Dialog_AuditReview.newInstance(resultID, theResident, "Medication", this.lastAuditReviewStatus).show(getFragmentManager(), "Dialog_AuditReview");
    }


    /**
     * Reached from the multiple-option dialog callback. It rebuilds the adapter from the current
     * MedicationList and location type, then rechecks the Continue permission.
     */
    private void displayStockTakeEntry() {
        if (!isAdded()) {return;}
        final ArrayList<DataHolderMedication.MedicationAuditReviewEntryMaster> bindable = getBindableEntryList();

        adapter = new MedicationAuditReviewEntryListAdapter(getLifecycleActivity(), bindable);
        data_expand_listview.setAdapter(adapter);

        toggleActionButton();
    }

     /**
      * The first pass creates one master per medication (its first row) whose location name equals
      * the chosen type, and "All" keeps every medication. The second pass attaches every row with
      * the same MedicationID as a batch detail and sums BookQty. For example, batches of 5 and 7
      * give a master BookQty of 12.
      */
     private ArrayList<DataHolderMedication.MedicationAuditReviewEntryMaster> getBindableEntryList() {
        final ArrayList<DataHolderMedication.MedicationAuditReviewEntryMaster> theObjects = new ArrayList<>();

        // Returning an empty list instead of null lets callers bind it directly, which shows an
        // empty list before any data has loaded.
        if (this.MedicationList == null || this.selectedMedicationIDList == null) {
            theObjects.clear();
            return theObjects;
        }


        // Tracks IDs already turned into masters, so only the first row of each medication decides
        // its name, image, controlled-drug flag, unit and location.
        ArrayList<Integer> foundMedicationIDs = new ArrayList<>();
        for (SDMMedicationContainer.DataContractMedicationForAuditReview med : this.MedicationList){
            if (foundMedicationIDs.contains(med.MedicationID)) {continue;}
            foundMedicationIDs.add(med.MedicationID);
            DataHolderMedication.MedicationAuditReviewEntryMaster master;
            master = new DataHolderMedication.MedicationAuditReviewEntryMaster();
            master.MedicationID = med.MedicationID;
            master.MedicationName = med.MedicationName;
            master.MedicationImageURL = med.MedicationImageURL;
            master.IsControlledDrug = CommonFunctions.isTrue(med.IsControlledDrug);
            master.UOMDescription = med.getUOMDescription();
            master.DetailList = new ArrayList<>();
            // The location is stored as a name, not an ID, because the filter below compares it
            // with the spinner's text; an ID with no lookup match gives "".
            master.LocationType = getLocationTypeName(CommonFunctions.getIntValue(med.LocationType));
            // type is the text of the location spinner item, so a master is kept when its location
            // name matches that text, ignoring case.
            if(master.LocationType.equalsIgnoreCase(type)){
                theObjects.add(master);
            }
            // The All option keeps every master whatever its location.
            if (type.equalsIgnoreCase("All")){
                theObjects.add(master);
            }
        }


        // The totals are summed over the whole MedicationList, not only over rows at the chosen
        // location, so each master's BookQty includes every batch row with its ID.
        for(DataHolderMedication.MedicationAuditReviewEntryMaster master : theObjects){
            float TotalM=0;
            for (SDMMedicationContainer.DataContractMedicationForAuditReview med : MedicationList){
                if (master.MedicationID == med.MedicationID){
                    DataHolderMedication.MedicationAuditReviewEntryDetail detail = new DataHolderMedication.MedicationAuditReviewEntryDetail();
                    detail.BatchNo = med.BatchNo;
                    detail.MedicationReceivedID = med.MedicationReceivedID;
                    detail.BookQty = med.BookQty;
                    TotalM = TotalM + med.BookQty;
                    master.DetailList.add(detail);
                }
            }
            // TotalM starts at zero for each master, so a master whose ID matched no row would
            // keep a BookQty of 0.
            master.BookQty=TotalM;
        }

        return theObjects;
    }

    /**
     * Builds one option per distinct medication, named as the medication name plus " - " plus its
     * location name, and marks it selected when its ID is in selectedMedicationIDList.
     */
    private ArrayList<DataHelperSelectMultipleOption.Option> getSelectableItems() {
        ArrayList<Integer> foundMedicationID =  new ArrayList<>();
        ArrayList<DataHelperSelectMultipleOption.Option> theObjects = new ArrayList<>();
        if (this.MedicationList == null) {return theObjects;}



        // The sort is done in place on the shared field, so the order fixed here also decides the
        // order of the masters built later by getBindableEntryList.
        Collections.sort(this.MedicationList, new SortHelper.MedicationListForAuditReview());

        for (SDMMedicationContainer.DataContractMedicationForAuditReview med : this.MedicationList){


            if (foundMedicationID.contains(med.MedicationID)) {continue;}
            foundMedicationID.add(med.MedicationID);

            DataHelperSelectMultipleOption.Option option = new DataHelperSelectMultipleOption.Option();
            option.RecordID = med.MedicationID;
            option.RecordName = med.MedicationName;
            // Each option label calls getLocationTypeName, which reloads the location lookup once
            // per distinct medication.
            option.RecordName +=" - "+getLocationTypeName(CommonFunctions.getIntValue(med.LocationType));

            if (this.selectedMedicationIDList.contains(med.MedicationID)) {
                option.isSelected = true;
            } else {
                option.isSelected = false;
            }

            theObjects.add(option);
        }

        return theObjects;

    }





    /**
     * A user-requested refresh passes true, so the helper is told that the load came from the
     * user.
     */
    void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            // The superclass handles the mode change first; any exception from it or from the
            // reload is handed to ExceptionHelper instead of being thrown.
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }



    private void loadData(boolean isFromUser) {
        // The visibility check comes first, so fragments that are created but not visible never
        // start a request.
        if (!getUserVisibleHint()) {return;}
        if (!isAdded()) {return;}

        showProgressIndicator();
        // theResident is whatever the resident spinner last selected and may still be null before
        // the resident list arrives. The reply comes back through onJSONResponse with code 226.
        WSHMedication.getInstance().loadMedicationsAuditReview(getLifecycleActivity(), this, theResident, isFromUser);
    }


    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseXMLDataString, int webserviceMethodTypeInt) {
        // Replies can arrive after the fragment has been detached, and then they are dropped
        // before any view is touched.
        if (!isAdded()) {return;}
        hideProgressIndicator();

        // Invalid replies end here after the progress indicator has already been hidden, so a
        // failed load never leaves the spinner running.
        if (!WSHBase.isResponseValid(responseStatus, responseXMLDataString))     { return; }
        if (webserviceMethodTypeInt == 226) {

            Gson gson = new Gson();
            SDMMedicationContainer.MedicationListForAuditReview.ParserGetTemplate finalResult = gson.fromJson(responseXMLDataString, SDMMedicationContainer.MedicationListForAuditReview.ParserGetTemplate.class);

            // A reply that parses to nothing leaves the previous MedicationList in place.
            if (finalResult == null || finalResult.Result  == null) {return;}
            this.MedicationList = finalResult.Result;

            // The static flag records that the history dialog was open, for example before a
            // reload. In that case the history dialog is shown again instead of the location
            // spinner being set up.
            if(getUserVisibleHint() && !MedicationActivity.IsAuditReviewHistoryWasVisible) {
                showOnlyForMedicationAudit();
            } else if (MedicationActivity.IsAuditReviewHistoryWasVisible) {
                displayHistory();
            }


        }else if (webserviceMethodTypeInt == 228) {

            Gson gson = new Gson();
            // Reads the integer Result returned by the save; a value of 0 or less shows no message
            // and takes no further action.
            SaveRecordReturnsInt finalResult = gson.fromJson(responseXMLDataString, SaveRecordReturnsInt.class);

            if(finalResult.Result>0) {
                AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                // A matching audit needs no follow-up, so the list is reloaded. Any mismatch opens
                // Dialog_AuditReview for the saved record instead.
                if (lastAuditReviewStatus) {
                    loadData(true);
                } else {
                    showAuditTrailAction(finalResult.Result);
                }
            }

        }

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int webserviceMethodTypeInt, MobiException mobiException) {
        if (!isAdded()) {return;}
        hideProgressIndicator();
    }



    @Override
    public void SelectMultipleOptionsSelectedItems(int requestCode, ArrayList<DataHelperSelectMultipleOption.Option> selectedItems) {

        // The old selection is cleared before the null check, so a null result empties the
        // selection and returns without rebuilding the list.
        this.selectedMedicationIDList.clear();
        if (selectedItems == null) {return;}
        for(DataHelperSelectMultipleOption.Option option : selectedItems) {
            // Only options still ticked are kept, by RecordID, which getSelectableItems set to
            // MedicationID.
            if (option.isSelected) {
                this.selectedMedicationIDList.add(option.RecordID);
            }
        }


        displayStockTakeEntry();

    }

    /**
     * Static, so it is shared by every instance and must be set by the host before history
     * navigation can reach it.
     */
    public static IMedicationFragment medicationFragmentListener ;
    @Override
    public void AuditReviewHistoryDialog_NavigateToIncidentEntry(int IncidentReportID) {
        // With no listener set, the navigation request is silently ignored.
        if (medicationFragmentListener == null) {return;}
        medicationFragmentListener.navigateToAuditIncidentReportEntry(IncidentReportID);

    }

    @Override
    public void AuditReviewHistoryDialog_Dismissed() {
        // Clearing the activity-wide flag lets the next 226 reply set up the location spinner
        // again instead of reopening history.
        MedicationActivity.IsAuditReviewHistoryWasVisible = false;
    }

    /**
     * The resident whose medications are loaded and audited; it is set only by
     * selectPatientListener.
     */
    PatientProfile theResident;
    /**
     * Used by GetPatientStatusString: "ACT" maps to ADMITTED and "PEN" to PENDING.
     */
    public String ResidentListType = "ACT";
    public String theResidentRefNo = "";
    CSpinner locationTypeSpinner;
    LinearLayout locationTypeLinearLayout;
    /**
     * The text of the selected location spinner item, used as the filter in getBindableEntryList;
     * it stays null until a location is chosen.
     */
    String type;
    /**
     * The sorted list given to the location spinner adapter, so its positions line up with the
     * spinner's positions.
     */
    ArrayList<SpinnerTextValueData> spinValues;
    ArrayList<SpinnerTextValueData> locationSpinnerValues;
    ArrayList<SpinnerTextValueData> medicationLocation;

    /**
     * Called after a 226 reply. It shows the location row, rebuilds the location spinner and sorts
     * MedicationList through getSelectableItems. The entry list itself is built later, when a
     * location is selected.
     */
    public void showOnlyForMedicationAudit() {
        locationTypeLinearLayout.setVisibility(View.VISIBLE);
        spinValues = getSpinnerValues();
        SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), spinValues, true);
        locationTypeSpinner.setAdapter(spinAdapter);
        locationTypeSpinner.setOnItemSelectedListener(listenertype);
        // The returned options are not kept; the in-place sort of MedicationList is what carries
        // forward.
        getSelectableItems();
    }

    AdapterView.OnItemSelectedListener listenertype = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // The text is read from spinValues, the same sorted list the adapter was built from,
            // so the position maps to the item shown.
            type = spinValues.get(position).text;
            ArrayList<DataHolderMedication.MedicationAuditReviewEntryMaster> bindable = getBindableEntryList();

            if (bindable==null)return;
            // The adapter is replaced on every location change, so audit values already typed into
            // the previous adapter are not carried over.
            adapter = new MedicationAuditReviewEntryListAdapter(getLifecycleActivity(), bindable);
            data_expand_listview.setAdapter(adapter);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
    TextView txtSelectResident;
    CSpinner selectSpinner;
    ArrayList<PatientProfile> listPatients;
    ResidentListAdapter patientSpinnerAdapter;

    AdapterView.OnItemSelectedListener selectPatientListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int postion, long arg3) {
            // Positions match listPatients because getPatients builds the spinner items from that
            // list in the same order.
            theResidentRefNo = listPatients.get(postion).getPatientReferenceNo();
            theResident = listPatients.get(postion);
            // The true flag tells the medication load that this request came from a user action.
            loadData(true);
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private ArrayList<SpinnerTextValueData> getSpinnerValues() {
        locationSpinnerValues = new ArrayList<SpinnerTextValueData>();
        // The All item uses the value "-1" so it can sit alongside the lookup entries without
        // being filtered out.
        SpinnerTextValueData allItem = new SpinnerTextValueData("All", "-1");
        locationSpinnerValues.add(allItem);
        medicationLocation = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("MEDLOCATIONTYPE");
        locationSpinnerValues.addAll(medicationLocation);
        // The list is sorted descending with SortHelper.SimpleTextSortValueDescending, and
        // listenertype relies on spinValues keeping this same order.
        Collections.sort(locationSpinnerValues, new SortHelper.SimpleTextSortValueDescending());
        return locationSpinnerValues;
    }

    /**
     * Resolves a location ID to its display name by rebuilding All plus the MEDLOCATIONTYPE lookup
     * and comparing each value as an int. For example, -1 gives "All".
     */
    public String getLocationTypeName(int id) {
        // This overwrites the shared locationSpinnerValues field with an unsorted list. The
        // spinner is not affected because it uses spinValues.
        locationSpinnerValues = new ArrayList<SpinnerTextValueData>();
        SpinnerTextValueData allItem = new SpinnerTextValueData("All", "-1");
        locationSpinnerValues.add(allItem);
        medicationLocation = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("MEDLOCATIONTYPE");
        locationSpinnerValues.addAll(medicationLocation);
        for (int i = 0; i < locationSpinnerValues.size(); i++) {
            if (id == CommonFunctions.getIntValue(locationSpinnerValues.get(i).value)) {
                return locationSpinnerValues.get(i).text;
            }
        }
        // An ID with no match gives an empty name, which equals no location text and is kept only
        // under All.
        return "";
    }

    private void callWebServices(boolean fromUser) {
        // When the device is not activated, handleDeviceNotActivated runs and no resident request
        // is sent.
        if(DataHelperDeviceRegistration.isDeviceActivated() == false) {
            handleDeviceNotActivated();
            return;
        }
        // The status string is worked out before the request is built, and the same call is
        // repeated when the reply is cached in onResponse.
        String patientStatus = GetPatientStatusString();
        showProgressIndicator();

        RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getLifecycleActivity());
        request.patientStatus = patientStatus;
        // The reply arrives in onResponse with code 9, is parsed asynchronously, and ends in
        // onParse.
        WebService.doGetMyPatientRecord(9, this, request, fromUser);


    }

    /**
     * Any value other than "ACT" or "PEN" also maps to ADMITTED, so the result is empty only if
     * the comparison throws.
     */
    private String GetPatientStatusString() {
        String patientStatus = "";
        try {
            if (CommonFunctions.ifStringsSame(ResidentListType, "ACT")) {
                patientStatus = "ADMITTED";
            } else if (CommonFunctions.ifStringsSame(ResidentListType, "PEN")) {
                patientStatus = "PENDING";
            } else {
                patientStatus = "ADMITTED";
            }
        } catch (Exception ex) {
            // an empty status is returned when the comparison fails
        }
        return patientStatus;
    }

    /**
     * The list is stored before the null check, so a null result also clears listPatients.
     */
    void displayResidentRecord(ArrayList<PatientProfile> listPatients) {
        this.listPatients = listPatients;
        if (listPatients == null) {
            return;
        }
        if (listPatients.size() > 0) {
            selectResidentValues = getPatients(listPatients);
            // Setting the adapter on the spinner normally reports an initial selection of the
            // first resident once laid out, and that starts the first medication load.
            SpinnerSimpleTextAdapter spinAdapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), getPatients(listPatients), true);
            selectSpinner.setAdapter(spinAdapter);
        } else {
            // An empty resident list shows an info dialog, and the spinner keeps its previous
            // adapter.
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
        }
        // The resident list is marked as no longer needing an update whichever branch ran,
        // including when the list was empty.
        SharedPreferenceUtils.setIsNeedToUpdateResidentList(getLifecycleActivity(), false);
    }

    public ArrayList<SpinnerTextValueData> selectResidentValues;
    public ArrayList<SpinnerTextValueData> patientsList;

    /**
     * Each item shows the patient name and carries the patient reference number as its value, in
     * listPatients order. Each call replaces the patientsList field.
     */
    public ArrayList<SpinnerTextValueData> getPatients(ArrayList<PatientProfile> listPatients) {
        patientsList = new ArrayList<>();
        for (int i = 0; i < listPatients.size(); i++) {
            SpinnerTextValueData stv = new SpinnerTextValueData();
            stv.text = listPatients.get(i).getPatientName();
            stv.value = listPatients.get(i).getPatientReferenceNo();
            patientsList.add(stv);
        }
        return patientsList;
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus mobioliteResponseStatus, SoapObject responseObject, SoapPrimitive SOAPfault, String responseXMLDataString, int webserviceMethodTypeInt) {
        if (!isAdded()) {
            return;
        }
        // Both handled codes need a non-null status and response object; any other reply is
        // ignored without hiding the progress indicator.
        if (9 == webserviceMethodTypeInt && mobioliteResponseStatus != null && responseObject != null) {
            // The indicator is shown again because parsing continues asynchronously; onParse hides
            // it when done.
            showProgressIndicator();
            ParserGetPatientRecord parser = new ParserGetPatientRecord(responseObject, webserviceMethodTypeInt, this, getLifecycleActivity());
            parser.execute();
            // The raw XML is cached under the request code and the status string built from
            // ResidentListType.
            WebServiceCacheSaveHelper.save_SOAP(webserviceMethodTypeInt, mobioliteResponseStatus, responseXMLDataString, GetPatientStatusString(), true);
        } else if (4 == webserviceMethodTypeInt && mobioliteResponseStatus != null && responseObject != null) {
            // Code 4 replies are parsed the same way but cached against clickedPatientProfile
            // instead of a status string.
            ParserGetPatientRecord parser = new ParserGetPatientRecord(responseObject, webserviceMethodTypeInt, this, getLifecycleActivity());
            parser.execute();
            WebServiceCacheSaveHelper.save_SOAP(webserviceMethodTypeInt, mobioliteResponseStatus, responseXMLDataString, clickedPatientProfile, "", false);
        }
    }

    @Override
    public void onParse(int webserviceMethodTypeInt, Response responseData) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        // Codes 9 and 10 rebuild the resident spinner. Code 4 only replaces listPatients, so
        // spinner positions can stop matching the stored list.
        if (9 == webserviceMethodTypeInt || 10 == webserviceMethodTypeInt) {
            if (responseData != null) {
                displayResidentRecord(((ResponseGetPatientRecord) responseData).getListPatients());
            }
        } else if (4 == webserviceMethodTypeInt) {
            if (responseData != null) {
                 listPatients = ((ResponseGetPatientRecord) responseData).getListPatients();
            }
        }
    }

    @Override
    public void onError(int webserviceMethodTypeInt, MobiException mobioliteException) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int webserviceMethodTypeInt, Response responseData) {
    }

}
