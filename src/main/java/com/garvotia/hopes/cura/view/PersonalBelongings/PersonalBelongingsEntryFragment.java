/*
 * Shows a form to add or edit one personal belonging for a resident and posts it to the web
 * service. newInstance packs the resident, the mode, the existing record and the lookup values
 * into arguments. onCreate unpacks them, and onCreateView binds the views, applies the add
 * permission to Save and fills the form. The belonging code picks the layout: "radio" shows a
 * Yes/No group, while any other code shows a free-text field captioned with EXTRA_LABEL. Save
 * rechecks permission, validates, and sends the record with request code 324. onJSONResponse keeps
 * the id returned for that code, and caches a successful detail reply for code 323.
 */
package com.garvotia.hopes.cura.view.PersonalBelongings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

public class PersonalBelongingsEntryFragment extends MobiFragment implements JSONWebServiceInterface {

    public static String TAG = "BehaviorChartEntryFragment";
    /**
     * Sent as the item id for a new entry: 0 at first, then the id returned by a successful save,
     * so a second save from the same new-entry form sends that id.
     */
    int PersonalBelongingsItemID = 0;
    /**
     * Static, so all instances share it and each onCreate replaces it; the form only reads it in
     * edit mode.
     */
    public static SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData mData;


    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    private static final String LIST_DATA = "LIST_DATA";
    /**
     * Static and reassigned in onCreate, so every instance sees the label last set; newInstance
     * stores it under the literal key "EXTRA_LABEL".
     */
    private static String EXTRA_LABEL = "EXTRA_LABEL";

    public static String PERSONAL_BELONGING_CODE = "PERSONAL_BELONGING_CODE";
    public static String PERSONAL_MASTER_LOOKUPID = "PERSONAL_MASTER_LOOKUPID";
    public static String MASTER_LOOKUP_CODE = "MASTER_LOOKUP_CODE";
    public static String MASTER_LOOKUP_NAME= "MASTER_LOOKUP_NAME";




    private PatientProfile theResident;

    /**
     * False means an existing record held in mData is being edited; true means a new record.
     */
    private boolean mIsNewEntryMode = false;

    public int recordId;

    TextView titleHeader, txtNewLable,txtRadioLabel;
    EditText edttextItemName, edttextAddInfo,edttextNewLabel;
    RadioGroup radioGroup;
    RadioButton radioButtonYes, radioButtonNo;
    Button btnSave;
    LinearLayout linearLayoutRadioGroup,linearLayoutExtraLabel;
    String personalBelongingCode, masterLookupCode, title;
    int masterLookupID;


    /**
     * Every value goes into the argument bundle so it is restored when the fragment is re-created;
     * masterLookupID is boxed to an Integer to be stored as Serializable.
     */
    public static PersonalBelongingsEntryFragment newInstance( PatientProfile theResident,
                                                               boolean isNewEntryMode,
                                                               SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData data,
                                                               String EXTRA_LABEL, String personalBelongingCode,
                                                               int masterLookupID, String masterLookupCode,
                                                               String title

                                                              ) {

        Bundle args = new Bundle();

        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean(EXTRA_NEWENTRY, isNewEntryMode);
        args.putSerializable(LIST_DATA,data);
        args.putSerializable("EXTRA_LABEL",EXTRA_LABEL);
        args.putSerializable(PersonalBelongingsEntryFragment.PERSONAL_BELONGING_CODE,personalBelongingCode);
        args.putSerializable(PersonalBelongingsEntryFragment.PERSONAL_MASTER_LOOKUPID,masterLookupID);
        args.putSerializable(PersonalBelongingsEntryFragment.MASTER_LOOKUP_CODE,masterLookupCode);
        args.putSerializable(PersonalBelongingsEntryFragment.MASTER_LOOKUP_NAME,title);


        PersonalBelongingsEntryFragment fragment = new PersonalBelongingsEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
        EXTRA_LABEL = getArguments().getString("EXTRA_LABEL");
        mData = (SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData)getArguments().getSerializable(LIST_DATA);
        personalBelongingCode = (String)getArguments().getSerializable(PERSONAL_BELONGING_CODE);
        // Unboxing the Integer stored by newInstance; a missing value would throw
        // NullPointerException here.
        masterLookupID = (int)getArguments().getSerializable(PERSONAL_MASTER_LOOKUPID);
        masterLookupCode = (String)getArguments().getSerializable(MASTER_LOOKUP_CODE);
        title = (String)getArguments().getSerializable(MASTER_LOOKUP_NAME);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_personal_belongings_entry, container, false);




        titleHeader = (TextView) v.findViewById(R.id.txtHeaderTitle);
        edttextItemName = (EditText) v.findViewById(R.id.edtItemName);
        edttextAddInfo = (EditText) v.findViewById(R.id.edtAddInfo);
        edttextNewLabel = (EditText) v.findViewById(R.id.edtNewLabel);
        txtNewLable = (TextView) v.findViewById(R.id.txtExtraLabel);
        txtRadioLabel = (TextView) v.findViewById(R.id.txtExtraLabelRadio);
        radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        radioButtonYes = (RadioButton) v.findViewById(R.id.radioButtonYes);
        radioButtonNo = (RadioButton) v.findViewById(R.id.radioButtonNo);
        linearLayoutExtraLabel = (LinearLayout) v.findViewById(R.id.linearLayoutExtraLabel);
        linearLayoutRadioGroup = (LinearLayout) v.findViewById(R.id.linearLayoutRadioGroup);

        btnSave = (Button) v.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(saveListener);


        // The Save button state is set from the add permission before the form is filled, in edit
        // mode as well.
        handlePermission();

        bindScreen();

        return v;
    }

    void handlePermission()
    {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS"), true );
    }

    void bindScreen()
    {
        titleHeader.setText(title);

        // Compared case-insensitively, so "Radio" or "RADIO" also select the Yes/No layout; a null
        // code throws here.
        if(personalBelongingCode.equalsIgnoreCase("radio"))
        {
            linearLayoutExtraLabel.setVisibility(View.GONE);
            linearLayoutRadioGroup.setVisibility(View.VISIBLE);
        }
        else
        {
            linearLayoutExtraLabel.setVisibility(View.VISIBLE);
            linearLayoutRadioGroup.setVisibility(View.GONE);

        }


        // In new-entry mode the fields stay empty and mData is not read.
        if(mIsNewEntryMode==false)
        {
            edttextItemName.setText(mData.PersonalBelongingsItemName);
            edttextAddInfo.setText(mData.PersonalBelongingsAddInfo);

            if(personalBelongingCode.equalsIgnoreCase("radio"))
            {
                // Only "Yes" or "Y", in any case, checks Yes. Any other value, including null, checks No.
                if ("Yes".equalsIgnoreCase(mData.PersonalBelongingsExtraLabelValue) || "Y".equalsIgnoreCase(mData.PersonalBelongingsExtraLabelValue))
                {
                    radioButtonYes.setChecked(true);
                    radioButtonNo.setChecked(false);
                }
                else
                {
                    radioButtonYes.setChecked(false);
                    radioButtonNo.setChecked(true);
                }
            }
            else
            {
                edttextNewLabel.setText(mData.PersonalBelongingsExtraLabelValue);
            }
        }

        // Both captions get the label, since only one of the two layouts is visible.
        txtNewLable.setText(EXTRA_LABEL);
        txtRadioLabel.setText(EXTRA_LABEL);
    }

    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Permission is checked again at click time, because the button state is set only
            // once, in onCreateView.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PERSONAL_BELONGINGS"))
            {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            }else
            {
                if(validateData()) {
                    saveData();
                }
            }
        }
    };


    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast: item
     * name, then additional info, then either a radio choice or the extra label text.
     * Whitespace-only input counts as empty. For example, with both name and info blank only
     * "Please enter Item Name" is shown.
     */
    boolean validateData() {

        boolean isValid = true;

        if(edttextItemName.getText().toString().trim().length()==0) {

            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please enter Item Name");

            isValid = false;

        } else if(edttextAddInfo.getText().toString().trim().length()==0) {
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), "Please enter Additional Information");
            isValid = false;

        } else if(personalBelongingCode.equalsIgnoreCase("radio"))
        {
            // Fails only when neither button is checked.
            if((!radioButtonYes.isChecked())&&(!radioButtonNo.isChecked()))
            {
                String msg = "Please select "+EXTRA_LABEL;
                AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
                isValid = false;
            }
        }else if(edttextNewLabel.getText().toString().trim().length()==0) {

            String msg = "Please enter "+EXTRA_LABEL;
            AppUtils.showToastTransactionValidationErrors(getLifecycleActivity(), msg);
            isValid = false;
        }


        return isValid;
    }

    public void saveData()
    {
        // The indicator is hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        SDMPersonalBelongings.SDMPersonalBelongingsSave obj= new SDMPersonalBelongings.SDMPersonalBelongingsSave(getLifecycleActivity());
        obj.residentRefNo = theResident.getPatientReferenceNo();
        // For a new entry the item id comes from the field and the lookup id from the arguments;
        // when editing, both come from the loaded record.
        if(mIsNewEntryMode)
        {
            obj.PersonalBelongingsItemID = PersonalBelongingsItemID;
            obj.PersonalMasterLookUpID = masterLookupID;
        }
        else
        {
            obj.PersonalBelongingsItemID = mData.PersonalBelongingsItemID;
            obj.PersonalMasterLookUpID = mData.PersonalMasterLookUpID;
        }
        // Text is sent as typed, untrimmed, even though validation trimmed it.
        obj.PersonalBelongingsItemName = edttextItemName.getText().toString();
        obj.PersonalBelongingsAddInfo = edttextAddInfo.getText().toString();
        // The radio answer is stored as "Y" or "N"; bindScreen reads "Y" back as Yes, so the value
        // round-trips.
        if(personalBelongingCode.equalsIgnoreCase("radio")){

            if (radioButtonYes.isChecked()){
                obj.PersonalBelongingsExtraLabelValue = "Y";
            }else{
                obj.PersonalBelongingsExtraLabelValue = "N";
            }
        }else {
            obj.PersonalBelongingsExtraLabelValue = edttextNewLabel.getText().toString();
        }
        obj.MasterLookupCode = masterLookupCode;

        // Request code 324 must match the branch in onJSONResponse.
        JSONWebService.doSavePersonalBelongingsSave(324,this,obj);
    }



    @Override
    public void onJSONResponse(ResponseStatus status, String responseString, int requestCode) {

        // A reply that arrives after the fragment is detached is dropped before any view or
        // activity is touched.
        if (!isAdded()) return;

        hideProgressIndicator();

        if(status!=null && status.isSuccess())
        {
            if(requestCode==324)
            {
                ResponseModel.SaveRecordReturnsLong obj =new Gson().fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
                {
                    // Only a positive Result counts as saved; zero or negative shows no message
                    // and leaves the item id unchanged.
                    if(obj.Result>0){
                        // The long result is narrowed to int to fit the field.
                        PersonalBelongingsItemID = (int)obj.Result;
                        AppUtils.showToastTransactionStatusMessage(getLifecycleActivity(), "Saved Successfully.");
                    }
                }
            }
            else if (requestCode==323)
            {
                SDMPersonalBelongings.SDMPersonalBelongingsDetailGet.ParserGetDetailsTemplate sdmPersonalBelongingsDetailGet =new Gson().fromJson(responseString, SDMPersonalBelongings.SDMPersonalBelongingsDetailGet.ParserGetDetailsTemplate.class);
                // The detail reply is cached only when its parsed Result is non-null and its own
                // Status reports success.
                if(responseString!=null && sdmPersonalBelongingsDetailGet.Result!=null && sdmPersonalBelongingsDetailGet.Status.isSuccess())
                {
                    // Stored through WebServiceCacheSaveHelper against this resident with the key
                    // "0".
                    WebServiceCacheSaveHelper.save_JSON(status,responseString,requestCode,theResident,"0",false);
                }

            }
        }

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exp) {
        // On error only the progress indicator is cleared; no message is shown and the form keeps
        // what was entered.
        hideProgressIndicator();

    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }



}
