/*
 * Runs a form for adding or editing one consumable record for a resident, switching to edit mode
 * whenever a record map is supplied. onCreateView wires the views, fills the service spinner, then
 * either loads the record or resets the form, and finally requests the warehouse list. The
 * quantity field and the service spinner both feed updateCostInfo, which keeps the unit cost and
 * total labels current. Save sends a SOAP save (request 39) or update (request 40), whose result
 * arrives in onResponse, while the JSON warehouse list (request 153) arrives in onJSONResponse and
 * fills the warehouse spinner. Picked dates and expanded text reach the form through the public
 * setDateInfo and setTextToEditText.
 */
package com.garvotia.hopes.cura.view.consumables;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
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
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestSavePatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.RequestUpdatePatientConsumablesRecord;
import com.garvotia.hopes.cura.model.request.SDMConsumablesContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ConsumableSaveUpdateFragment extends MobiFragment implements
        WebServiceInterface, CSpinner.CSpinnerListener, JSONWebServiceInterface {

    /**
     * Assigned in onAttach from the host activity and used by the repeat-issues button to hand
     * control back to the host.
     */
    OnConsumableSaveUpdateFragmentListener mFragmentListener;
    /**
     * The host activity must implement this, because onAttach throws a ClassCastException when it
     * does not.
     */
    public interface OnConsumableSaveUpdateFragmentListener {
        void onCancelConsumableSaveAction();
        void onConsumableHistory();
    }

    /**
     * Display name of the logged-in user, or the user name when the display name is empty; it is
     * the default value for Issued By.
     */
    String userName;
    public static final String TAG = "ConsumableSaveUpdateFragment";
    /**
     * True when the constructor got a record or after loadDataToEditByDirect; it decides between
     * update and save on Save and makes setServiceSpinner preselect the record's service.
     */
    boolean isEditMode;
    /**
     * Record being edited; its map supplies ServiceID, ServiceByQtyID, the three dates and the
     * field texts.
     */
    KeyValueObject objKeyValue;
    /**
     * getSelectedServiceId and getSelectedServiceCost read this list at the spinner's selected
     * position, so the list entries and the spinner items must line up one to one.
     */
    ArrayList<KeyValueObject> listServices;
    String patientReferenceNo;
    PatientProfile theResident;

    ArrayAdapter<String> dataServiceAdapter;
    Spinner spinServices;
    EditText edtQuantity, edtDescription, edtNotes, edtRequestBy, edtIssuedBy;
    CSpinner spinWareHouse;
    Button btnSave, btnClear, btnRepeatIssues;

    TextView txtValueDateTime, txtValueRequestedDateTime, txtValueIssuedDateTime
            , txtValueUnitCost, txtValueTotalAmount;
    ImageView imgUtilizedDateChooser, imgRequestedDueDate, imgIssuedDueDate;
    /**
     * The three selected times start at the moment the fragment is created; resetDetails,
     * loadDataToEdit and setDateInfo replace these objects rather than changing them.
     */
    Calendar selectedUtilisedDateTime = Calendar.getInstance();
    Calendar selectedRequestedDateTime = Calendar.getInstance();
    Calendar selectedIssuedDateTime = Calendar.getInstance();
    /**
     * Field last opened in EditTextActivity; setTextToEditText writes into it, so it stays null
     * until onExpandEditText has run.
     */
    EditText currentSelectedEditText;

    /**
     * The first three names tag the date picker dialogs, and setDateInfo uses a case-insensitive
     * compare on them to decide which date field gets a picked time.
     */
    public static final String ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE = "ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE";
    public static final String ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE = "ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE";
    public static final String ACTIION_EVENT_CONSUMABLE_ISSUED_DATE = "ACTIION_EVENT_CONSUMABLE_ISSUED_DATE";
    /**
     * Passed as the dialog tags in onResponse for the save and update outcomes.
     */
    public static final String ACTIION_EVENT_ADD_CONSUMABLE_SUCCESS = "ACTIION_EVENT_ADD_CONSUMABLE_SUCCESS";
    public static final String ACTIION_EVENT_ADD_CONSUMABLE_FAIL = "ACTIION_EVENT_ADD_CONSUMABLE_FAIL";
    public static final String ACTIION_EVENT_UPDATE_CONSUMABLE_SUCCESS = "ACTIION_EVENT_UPDATE_CONSUMABLE_SUCCESS";

    /**
     * Warehouses from the last successful request 153; bindWareHouseList rebuilds
     * arrWareHouseListTextValue from it, and the spinner shows that second list, so a warehouse
     * selection is looked up there.
     */
    private ArrayList<SDMConsumablesContainer.DataContractWareHouse> arrWareHouseList = new ArrayList<SDMConsumablesContainer.DataContractWareHouse>();
    private ArrayList<SpinnerTextValueData> arrWareHouseListTextValue = new ArrayList<SpinnerTextValueData>();

    /**
     * Stores the arguments only, because the views do not exist until onCreateView; a non-null
     * objKeyValue turns on edit mode.
     */
    public ConsumableSaveUpdateFragment(KeyValueObject objKeyValue, ArrayList<KeyValueObject> listServices, String patientReferenceNo, PatientProfile theResident){
        this.objKeyValue = objKeyValue;
        this.listServices = listServices;
        this.patientReferenceNo = patientReferenceNo;
        this.theResident = theResident;

        if(objKeyValue != null){
            isEditMode = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mFragmentListener = (OnConsumableSaveUpdateFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mListListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consumable_save_update, container, false);

        spinServices = rootView.findViewById(R.id.spinServices);
        spinWareHouse = rootView.findViewById(R.id.spinWareHouse);
        // Lets onCSpinnerActivated fire for the warehouse spinner, which rebinds the list with the
        // new activation state.
        spinWareHouse.listener = this;

        edtQuantity = rootView.findViewById(R.id.edtQuantity);
        edtDescription = rootView.findViewById(R.id.edtDescription);
        edtNotes = rootView.findViewById(R.id.edtNotes);
        edtRequestBy = rootView.findViewById(R.id.edtRequestBy);
        edtIssuedBy = rootView.findViewById(R.id.edtIssuedBy);

        btnSave = rootView.findViewById(R.id.btnSave);
        btnClear = rootView.findViewById(R.id.btnClear);
        btnRepeatIssues = rootView.findViewById(R.id.btnRepeatIssues);


        // Recomputes cost on every quantity change, including the text set by resetDetails and
        // loadDataToEdit, so those calls also refresh the unit cost and total labels.
        edtQuantity.addTextChangedListener(textWatcherQty);

        edtQuantity.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request codes 11, 12 and 14 go to startActivityForResult on the
                        // activity, so the edited text returns to the activity and not to this
                        // fragment.
                        onExpandEditText(view, 11);
                    }
                });

        edtDescription.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onExpandEditText(view, 12);
                    }
                });

        edtNotes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onExpandEditText(view, 14);
                    }
                });
        // Prefers the display name and falls back to the login user name when the display name is
        // null or empty.
        if (!CommonFunctions.isNullOrEmpty(SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserDisplayName())) {
            userName = SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserDisplayName();
        } else {
            userName = SharedPreferenceUtils.getUserDetails(getLifecycleActivity()).getUserName();
        }
        // theResident must not be null here or in resetDetails and loadDataToEdit, which also read
        // the patient name.
        edtRequestBy.setText(theResident.getPatientName());
        edtIssuedBy.setText(userName);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button updates the record in edit mode and creates a new one otherwise.
                if (isEditMode) {
                    callWSUpdatePatientConsumablesRecord();
                } else {
                    callWSSavePatientConsumablesRecord();
                }

            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDetails();
            }
        });

        btnRepeatIssues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeat issues is handled entirely by the host through the listener.
                mFragmentListener.onConsumableHistory();
            }
        });


        txtValueDateTime = rootView.findViewById(R.id.txtValueDateTime);
        txtValueRequestedDateTime = rootView.findViewById(R.id.txtValueRequestedDateTime);
        txtValueIssuedDateTime = rootView.findViewById(R.id.txtValueIssuedDateTime);

        txtValueUnitCost = rootView.findViewById(R.id.txtValueUnitCost);
        txtValueTotalAmount = rootView.findViewById(R.id.txtValueTotalAmount);

        // Shows the utilised time with format code 5; resetDetails or loadDataToEdit rewrite this
        // label right after with codes 8 or 3.
        txtValueDateTime.setText(CommonUtils.getFormattedDate(selectedUtilisedDateTime, 5));

        imgUtilizedDateChooser = rootView.findViewById(R.id.imgDueDate);

        imgRequestedDueDate = rootView.findViewById(R.id.imgRequestedDueDate);
        imgIssuedDueDate = rootView.findViewById(R.id.imgIssuedDueDate);

        // Each date icon opens the picker with its own event name and the matching Calendar, and
        // setDateInfo uses that same event name to store the chosen time.
        imgUtilizedDateChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(),
                        ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE, "Date Utilised", selectedUtilisedDateTime, false);
            }
        });

        imgRequestedDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(),
                        ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE, "Date Requested", selectedRequestedDateTime, false);
            }
        });

        imgIssuedDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePickerDialog(getLifecycleActivity().getSupportFragmentManager(),
                        ACTIION_EVENT_CONSUMABLE_ISSUED_DATE, "Date Issued", selectedIssuedDateTime, false);
            }
        });

        // Must run before resetDetails or loadDataToEdit: the quantity text they set triggers
        // updateCostInfo, which indexes listServices by the spinner's selected position, and that
        // position is only a valid index once the adapter is attached.
        setServiceSpinner();

        if(isEditMode){
            loadDataToEdit();
        }else{
            resetDetails();
        }

        // Runs after the form is filled, and its result comes back asynchronously as request 153;
        // handlePermission only changes the Save button.
        loadWareHouseList(false);
        handlePermission();
        return rootView;
    }

    /**
     * Shows the progress indicator, which onJSONResponse, onJSONError or onError hide; the list
     * comes back through onJSONResponse under request type 153.
     */
    void loadWareHouseList(boolean autoLoad)
    {
        showProgressIndicator();
        JSONWebService.doGetWareHouseList(153, this
                , new SDMConsumablesContainer.WareHouseGet(getLifecycleActivity()), autoLoad);
    }

    /**
     * Returns without touching the spinner when no warehouses are loaded, so a failed or empty
     * response keeps the previous adapter. Each entry maps WarehouseName to the text and
     * WarehouseID to the value, and the adapter is given the spinner's current activation flag. It
     * is called both on a new response and on activation.
     */
    void bindWareHouseList()
    {
        if (arrWareHouseList == null || arrWareHouseList.size() == 0) {
            return;
        }

        arrWareHouseListTextValue = new ArrayList<SpinnerTextValueData>();
        for (SDMConsumablesContainer.DataContractWareHouse objWareHouse : arrWareHouseList) {
            SpinnerTextValueData objViewMenuData = new SpinnerTextValueData();
            objViewMenuData.text = CommonFunctions.convertToString(objWareHouse.WarehouseName);
            objViewMenuData.value = CommonFunctions.convertToString(objWareHouse.WarehouseID);
            arrWareHouseListTextValue.add(objViewMenuData);
        }

        /** populate spinner **/
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getLifecycleActivity(), arrWareHouseListTextValue, spinWareHouse.isActivated);
        spinWareHouse.setAdapter(adapter);
    }

    /**
     * Hides Save, keeping its layout space through INVISIBLE, unless the add permission for the
     * consumables table key is granted; the same check also applies in edit mode.
     */
    void handlePermission(){
        btnSave.setVisibility(View.VISIBLE);

        if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_CONSUMABLESISSUED")){
            btnSave.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches an already created fragment to editing another record, so the views must already
     * exist when it is called.
     */
    public void loadDataToEditByDirect(KeyValueObject objKeyValue){
        isEditMode = true;
        this.objKeyValue = objKeyValue;
        loadDataToEdit();

    }

    /**
     * Sets quantity to 1 so the total starts equal to the unit cost, sets all three dates to now,
     * and selects the first service. isEditMode and objKeyValue stay as they are, so after Clear
     * in edit mode Save still updates the same record, and the warehouse spinner is not touched.
     */
    private void resetDetails(){
        edtQuantity.setText("1");
        edtDescription.setText("");
        edtNotes.setText("");
        edtRequestBy.setText("");
        edtRequestBy.setText(theResident.getPatientName());
        edtIssuedBy.setText("");
        edtIssuedBy.setText(userName);

        selectedUtilisedDateTime = Calendar.getInstance();
        selectedRequestedDateTime = Calendar.getInstance();
        selectedIssuedDateTime = Calendar.getInstance();

        setDateInfo(selectedUtilisedDateTime, ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE);
        setDateInfo(selectedRequestedDateTime, ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE);
        setDateInfo(selectedIssuedDateTime, ACTIION_EVENT_CONSUMABLE_ISSUED_DATE);

        spinServices.setSelection(0);
    }

    /**
     * Only afterTextChanged acts, so the cost is recomputed once the new quantity text is in
     * place.
     */
    TextWatcher textWatcherQty = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            updateCostInfo();
        }
    };

    /**
     * Attached in setServiceSpinner, so a change of service refreshes the unit cost and total.
     */
    AdapterView.OnItemSelectedListener listenerSpinServices = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            updateCostInfo();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * The unit cost label shows the service's Price string as stored, and the total is price times
     * quantity through Double.toString; for example, "2.5" and "4" give "10.0". A blank or
     * non-integer quantity, or a missing or non-numeric price, throws inside the try and leaves
     * the total blank.
     */
    private void updateCostInfo(){

        String costInfo = getSelectedServiceCost();
        Logger.showFilteredLog(TAG, "Service Id ::" + getSelectedServiceId());
        Logger.showFilteredLog(TAG, "Cost : " + costInfo);

        txtValueUnitCost.setText(costInfo);

        String totalAmount = "";
        try{
            double cost = Double.parseDouble(costInfo);
            int qty = Integer.parseInt(edtQuantity.getText().toString());
            double total = cost * qty;

            totalAmount = Double.toString(total);

        }catch(Exception e){
            totalAmount = "";
        }

        txtValueTotalAmount.setText(totalAmount);

    }

    /**
     * Lists service names in order and leaves out entries with no map; does nothing when the list
     * is empty, leaving the spinner without an adapter. In edit mode it picks the entry whose
     * ServiceID matches the record's, ignoring case, and the last match wins; each service map
     * must then hold ServiceID. index counts every listServices entry, including the skipped ones,
     * and selection falls back to 0 when nothing matches.
     */
    private void setServiceSpinner() {

        List<String> serviceList = new ArrayList<String>();

        int selectIndex = 0;
        int index = 0;
        if (listServices != null && listServices.size() > 0) {

            for (KeyValueObject data: listServices){
                HashMap<String, String> mapKeyValue = data.getMapKeyValue();

                if (mapKeyValue != null) {
                    String serviceName = mapKeyValue.get("ServiceName");
                    if(isEditMode){
                        String selectedId = objKeyValue.getMapKeyValue().get("ServiceID");
                        if(mapKeyValue.get("ServiceID").equalsIgnoreCase(selectedId)){
                            selectIndex = index;
                        }
                    }
                    serviceList.add(serviceName);
                }
                index++;
            }

            dataServiceAdapter = new ArrayAdapter<String>(getLifecycleActivity(), android.R.layout.simple_spinner_item, serviceList);

            // Drop down layout style
            dataServiceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);

            // attaching data adapter to spinner
            spinServices.setAdapter(dataServiceAdapter);
            spinServices.setOnItemSelectedListener(listenerSpinServices);
            spinServices.setSelection(selectIndex);
        }
    }

    /**
     * Fills the form from the record's map. A blank or missing Description, AdditionalNotes or
     * IssuedBy leaves the field empty, while a blank RequestBy falls back to the resident's
     * name.
     */
    private void loadDataToEdit(){
        // Clears any focused-field highlight left by an earlier text edit before refilling the
        // form.
        resetEditFields();

        if(objKeyValue != null){
            if(objKeyValue.getMapKeyValue() != null){

                HashMap<String, String> mapKeyValue = objKeyValue.getMapKeyValue();

                String strUtilizedDate = mapKeyValue.get("UtilisedDateTime");

                // A date that cannot be parsed, or a missing one, falls back to now instead of
                // leaving the Calendar null; the edit form shows dates with format code 3.
                selectedUtilisedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(strUtilizedDate);
                if (selectedUtilisedDateTime == null) selectedUtilisedDateTime = Calendar.getInstance();
                txtValueDateTime.setText(CommonUtils.getFormattedDate(selectedUtilisedDateTime, 3));

                String strIssuedDate = mapKeyValue.get("IssuedDateTime");

                selectedIssuedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(strIssuedDate);
                if (selectedIssuedDateTime == null) selectedIssuedDateTime = Calendar.getInstance();
                txtValueIssuedDateTime.setText(CommonUtils.getFormattedDate(selectedIssuedDateTime, 3));

                String strRequestedDate = mapKeyValue.get("RequestedDateTime");
                selectedRequestedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(strRequestedDate);
                if (selectedRequestedDateTime == null) selectedRequestedDateTime = Calendar.getInstance();
                txtValueRequestedDateTime.setText(CommonUtils.getFormattedDate(selectedRequestedDateTime, 3));

                String strQuantity = mapKeyValue.get("Quantity");
                // Setting the quantity fires the watcher, which fills the unit cost and total from
                // the service list; the Price and TotalAmount lines below then replace those with
                // the values stored in the record.
                edtQuantity.setText(strQuantity);

                String description = mapKeyValue.get("Description");
                if(description == null || description.trim().equalsIgnoreCase("")){
                    edtDescription.setText("");
                }else{
                    edtDescription.setText(description);
                }

                String notes = mapKeyValue.get("AdditionalNotes");
                if(notes == null || notes.trim().equalsIgnoreCase("")){
                    edtNotes.setText("");
                }else{
                    edtNotes.setText(notes);
                }

                // Unlike the other text fields, a blank RequestBy falls back to the resident's
                // name.
                String requestBy = mapKeyValue.get("RequestBy");
                if(requestBy == null || requestBy.trim().equalsIgnoreCase("")){
                    edtRequestBy.setText(theResident.getPatientName());
                }else{
                    edtRequestBy.setText(requestBy);
                }

                String issuedBy = mapKeyValue.get("IssuedBy");
                if(issuedBy == null || issuedBy.trim().equalsIgnoreCase("")){
                    edtIssuedBy.setText("");
                }else{
                    edtIssuedBy.setText(issuedBy);
                }

                // The stored price and total are shown as saved, even when they differ from the
                // current service price.
                String unitCost = mapKeyValue.get("Price");
                if(unitCost == null || unitCost.trim().equalsIgnoreCase("")){
                    txtValueUnitCost.setText("");
                }else{
                    txtValueUnitCost.setText(unitCost);
                }

                String totalCost = mapKeyValue.get("TotalAmount");
                if(totalCost == null || totalCost.trim().equalsIgnoreCase("")){
                    txtValueTotalAmount.setText("");
                }else{
                    txtValueTotalAmount.setText(totalCost);
                }



                // Rebuilds the service spinner so the record's service is selected; a new adapter
                // is created on each call.
                setServiceSpinner();
            }
        }
    }

    /**
     * Sends nothing when validation fails. Dates are converted with converClienttoServer, the unit
     * cost is taken from the label as displayed, and the warehouse ID stays 0 unless the warehouse
     * spinner is activated. The reply is handled in onResponse as request 39.
     */
    private void callWSSavePatientConsumablesRecord() {

        if(isValidConsumableRecord()){
            AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");

            String quantity = edtQuantity.getText().toString().trim();
            String notes = edtNotes.getText().toString().trim();
            String requestBy = edtRequestBy.getText().toString().trim();
            String issuedBy = edtIssuedBy.getText().toString().trim();
            String unitCost = txtValueUnitCost.getText().toString().trim();

            int wareHouseID = 0;
            // The selected value is the WarehouseID string that bindWareHouseList put in
            // arrWareHouseListTextValue.
            if(spinWareHouse.isActivated) {
                wareHouseID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinWareHouse,arrWareHouseListTextValue));
            }

            RequestSavePatientConsumablesRecord request = new RequestSavePatientConsumablesRecord(getLifecycleActivity(),
                    patientReferenceNo,
                    getSelectedServiceId(),
                    CommonUtils.converClienttoServer(selectedUtilisedDateTime),
                    edtDescription.getText().toString().trim(),
                    quantity,
                    notes,
                    requestBy,
                    issuedBy,
                    CommonUtils.converClienttoServer(selectedRequestedDateTime),
                    CommonUtils.converClienttoServer(selectedIssuedDateTime),
                    wareHouseID,
                unitCost
                    );
            WebService.doSavePatientConsumablesRecord(39,  this, request);
        }
    }

    /**
     * Needs objKeyValue, which edit mode always has, to supply ServiceByQtyID. Dates are formatted
     * with getFormattedDate code 1 instead of converClienttoServer, and no warehouse or unit cost
     * is sent. The reply comes back as request 40.
     */
    private void callWSUpdatePatientConsumablesRecord() {

        if(isValidConsumableRecord()){
            AppUtils.showProgressDialog(getLifecycleActivity().getSupportFragmentManager(), "Loading");

            String quantity = edtQuantity.getText().toString().trim();
            String serviceByQtyID = objKeyValue.getMapKeyValue().get("ServiceByQtyID");

            String notes = edtNotes.getText().toString().trim();
            String requestBy = edtRequestBy.getText().toString().trim();
            String issuedBy = edtIssuedBy.getText().toString().trim();

            RequestUpdatePatientConsumablesRecord request = new RequestUpdatePatientConsumablesRecord(getLifecycleActivity(),
                    serviceByQtyID,
                    patientReferenceNo,
                    getSelectedServiceId(),
                    CommonUtils.getFormattedDate(selectedUtilisedDateTime, 1),
                    edtDescription.getText().toString().trim(),
                    quantity,
                    notes,
                    requestBy,
                    issuedBy,
                    CommonUtils.getFormattedDate(selectedRequestedDateTime, 1),
                    CommonUtils.getFormattedDate(selectedIssuedDateTime, 1));
            WebService.doUpdatePatientConsumablesRecord(40,  this, request);
        }
    }

    /**
     * Checks only the quantity: a blank or non-integer value parses to 0, and any value of 0 or
     * below is rejected with a dialog. For example, "0", "-2", "abc" and "1.5" are refused, while
     * "3" passes.
     */
    private boolean isValidConsumableRecord(){
        boolean isValidRecord = true;

        String quantity = edtQuantity.getText().toString().trim();
        String description = edtDescription.getText().toString().trim();

        int qty;
        try {
            qty = Integer.parseInt(quantity);
        } catch (NumberFormatException e) {
            qty = 0;
        }
        if("".equals(quantity) || qty <= 0){
            isValidRecord = false;
            AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",
                    "Please enter valid quantity",
                    "VitalSignsSaveUpdateFragment", "OK");
            return isValidRecord;
        }

        return isValidRecord;
    }


    /**
     * Returns "" when there are no services, and null when the selected map has no ServiceID; the
     * spinner position is used directly as the list index.
     */
    private String getSelectedServiceId(){
        String serviceid = "";

        if(listServices == null || listServices.size() == 0){
            return "";
        }

        HashMap<String, String> mapKeyValue = listServices.get(spinServices.getSelectedItemPosition()).getMapKeyValue();

        if (mapKeyValue != null) {
            String id = mapKeyValue.get("ServiceID");
            serviceid = id;
        }

        return serviceid;
    }


    /**
     * Same lookup as getSelectedServiceId, for Price; a null result makes updateCostInfo leave the
     * total blank.
     */
    private String getSelectedServiceCost(){
        String cost = "";

        if(listServices == null || listServices.size() == 0){
            return "";
        }

        HashMap<String, String> mapKeyValue = listServices.get(spinServices.getSelectedItemPosition()).getMapKeyValue();

        if (mapKeyValue != null) {
            cost = mapKeyValue.get("Price");
        }

        return cost;
    }

    /**
     * Keeps the given Calendar object itself and shows it with format code 8; an event name that
     * matches none of the three is ignored.
     */
    public void setDateInfo(Calendar _time, String eventName) {

        if (eventName.equalsIgnoreCase(ACTIION_EVENT_CONSUMABLE_CHOOSE_DUE_DATE)) {
            selectedUtilisedDateTime = _time;

            txtValueDateTime.setText(CommonUtils.getFormattedDate(_time, 8));

        } else if (eventName.equalsIgnoreCase(ACTIION_EVENT_CONSUMABLE_REQUESTED_DATE)) {
            selectedRequestedDateTime = _time;

            txtValueRequestedDateTime.setText(CommonUtils.getFormattedDate(_time, 8));

        } else if (eventName.equalsIgnoreCase(ACTIION_EVENT_CONSUMABLE_ISSUED_DATE)) {
            selectedIssuedDateTime = _time;
            txtValueIssuedDateTime.setText(CommonUtils.getFormattedDate(_time, 8));
        }

    }

    /**
     * Remembers the field and passes its text, cursor position and input type to EditTextActivity.
     * The result is started on the activity, and overridePendingTransition(0,0) switches off the
     * transition animation.
     */
    public void onExpandEditText(View view, int requestCode){
        currentSelectedEditText = (EditText)view;

        Intent intent = new Intent(getLifecycleActivity(),EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getLifecycleActivity().startActivityForResult(intent, requestCode);
        getLifecycleActivity().overridePendingTransition(0,0);
    }
    /**
     * Puts the plain outline back on all five text fields, removing the focused style that
     * setTextToEditText sets.
     */
    public void resetEditFields(){
        edtQuantity.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtDescription.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtNotes.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtRequestBy.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtIssuedBy.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));

    }
    /**
     * Requires an earlier onExpandEditText, since it writes into currentSelectedEditText; only
     * that field gets the focused outline afterwards.
     */
    public void setTextToEditText(String resultText){
        resetEditFields();

        currentSelectedEditText.setText(resultText);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
    }

    /**
     * Ignores replies that arrive after the fragment is detached. It closes the progress dialog
     * for every other reply, then reports success or failure for a save (39) but only success for
     * an update (40). A null status closes the dialog and shows nothing.
     */
    @Override
    public void onResponse(ResponseStatus status,
                           SoapObject result,
                           SoapPrimitive resultString,
                           String responseBody, int requestType) {

        if (!isAdded()) {
            return;
        }

        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
        if(requestType == 39 && status != null){

            if(status.isSuccess()){
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",
                        "Consumable record saved successfully",
                        ACTIION_EVENT_ADD_CONSUMABLE_SUCCESS, "OK");
            }else{
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",
                        "Consumable record save Failed",
                        ACTIION_EVENT_ADD_CONSUMABLE_FAIL, "OK");
            }
        }else if(requestType == 40 && status != null) {
            if (status.isSuccess()) {
                AppUtils.showInfoMessageDialog(getLifecycleActivity().getSupportFragmentManager(), "",
                        "Consumable record updated successfully",
                        ACTIION_EVENT_UPDATE_CONSUMABLE_SUCCESS, "OK");
            }
        }
    }

    /**
     * The SOAP replies are handled entirely in onResponse.
     */
    @Override
    public void onParse(int requestType, Response response) {

    }

    /**
     * Hides the indicator even when detached, then, only while attached, closes the progress
     * dialog and shows the error for the failed request.
     */
    @Override
    public void onError(int requestType, MobiException ex) {
        hideProgressIndicator();
        if (!isAdded()) {
            return;
        }
        AppUtils.dismissProgressDialog(getLifecycleActivity().getSupportFragmentManager());
        CommonUIFunctions.displayWebServiceErrorMessage(getLifecycleActivity(), ex);
    }

    /**
     * Rebinds on activation so the warehouse adapter is built with the spinner's new activation
     * flag.
     */
    @Override
    public void onCSpinnerActivated(CSpinner view) {
        if (view == spinWareHouse) {
            bindWareHouseList();
        }
    }

    /**
     * Handles only request 153. A failed status, a null body or an unparsable Result leaves the
     * current warehouse list unchanged. On success it replaces the list, binds the spinner and
     * caches the raw JSON through WebServiceCacheSaveHelper.
     */
    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String responseBody, int requestType) {

        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();


        if (responseBody == null || status == null || !status.isSuccess()) {
            // error
        } else {

            if(requestType == 153) {
                Gson gson = new Gson();
                SDMConsumablesContainer.WareHouseGet.ParserGetTemplate objParser = gson.fromJson(responseBody, SDMConsumablesContainer.WareHouseGet.ParserGetTemplate.class);

                if (objParser == null || objParser.Result == null) {
                    // error
                } else {
                    arrWareHouseList = objParser.Result;

                    /** Bind warehouse list **/
                    bindWareHouseList();

                    /** save json response **/
                    WebServiceCacheSaveHelper.save_JSON(status, responseBody, requestType, "", true);
                }
            }
        }
    }

    /**
     * A failed warehouse request only hides the indicator and shows no message.
     */
    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestType, MobiException ex) {

        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();
    }

    /**
     * The JSON replies are handled entirely in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestType, Response response) {

    }
}
